/*
 * Maps a test key and a device id to a fixed bucket by hashing their joined text.
 */
package flipboard.abtest;

import flipboard.util.JavaUtil;

/**
 * Puts a device into one of a number of buckets, the same one every time: the bucket comes from
 * a hash of the device id and a key, so each key (each experiment) spreads the devices anew.
 */
public class PseudoRandom {

    /** The device's bucket for the key, from 1 to buckets. */
    public static int getBucket(int key, String udid, int buckets) {
        String hash = JavaUtil.sha1(key + ":" + udid);
        // The first 12 characters are read as hexadecimal, which is at most 48 bits, so the value
        // is never negative. With 1000 buckets, a value of 12345 gives bucket 346.
        long value = Long.parseLong(hash.substring(0, 12), 16);
        return (int) (value % buckets) + 1;
    }

    /** Whether the device's bucket for the key lies between first and last, both included. */
    public static boolean isInBucket(int key, String udid, int buckets, int first, int last) {
        if (udid == null) {
            return false;
        }
        int bucket = getBucket(key, udid, buckets);
        return bucket >= first && bucket <= last;
    }
}
