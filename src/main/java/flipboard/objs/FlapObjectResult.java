/*
 * Three plain fields; success starts as true before anything is read into it.
 */
package flipboard.objs;

/**
 * Common head of the server's object answers: whether the request succeeded, and why not.
 */
public class FlapObjectResult extends Base {
    public boolean success = true;
    public int errorcode;
    public String errormessage;
}
