/*
 * Plays one YouTube video in a player fragment under an action bar of social actions for the feed
 * item, and records usage for the visit. onCreate reads the feed item or the video id, builds the
 * action bar menu in a tablet or a phone form, then adds the player fragment. The activity is the
 * player's initialization and fullscreen listener: on success it keeps the player and loads the
 * video, and on failure it shows a dialog or a toast. Leaving the player pauses it in onPause;
 * onDestroy releases it and submits the viewed event with the active time. On tablets a two-finger
 * pinch that does not spread closes the activity, and finish hands the active time back as the
 * result.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeInitializationResult$DialogListener;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer$OnFullscreenListener;
import com.google.android.youtube.player.YouTubePlayer$OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer$Provider;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.internal.ErrorDialogStrings;
import com.google.android.youtube.player.internal.ServiceIntents;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.SocialFormatter;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$FLActionBarButtonStyle;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.io.UsageEvent;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.SocialHelper;
import flipboard.util.VideoUtil;
import flipboard.util.VideoUtil$VideoType;
import flipboard.util.YouTubeHelper;

public class YouTubePlayerActivity extends FeedActivity implements YouTubePlayer$OnFullscreenListener,
		YouTubePlayer$OnInitializedListener {
	/**
	 * Set in onInitializationSuccess; it is null before that and again after onDestroy releases
	 * it, so every use checks it first.
	 */
	private YouTubePlayer player;
	/**
	 * Comes only from the youtube_video_id intent extra and is also written into the usage event
	 * on destroy.
	 */
	private String videoId;
    /**
     * Looked up only when both section and feedItem are set, so it can still be null when the like
     * and icon settings are built.
     */
    private ConfigService configService;
    private FLActionBar actionBar;
    /**
     * Current distance between the first two pointers, refreshed on every event with two or more
     * pointers.
     */
    private double pinchDistance;
    /**
     * Distance when the pinch began; 0 means no pinch is being tracked.
     */
    private double pinchBaseDistance;
    private YouTubePlayerSupportFragment playerFragment;
    /**
     * When true, the enter tracking done in onCreate is matched by exit tracking in onDestroy.
     */
    private boolean fromSection;
    /**
     * Created in onCreate, then given its duration and video id and submitted in onDestroy.
     */
    private UsageEvent usageEvent;

    @SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (section != null && feedItem != null) {
			configService = FlipboardManager.instance.getConfigService(feedItem.service);
		}
		// With neither a feed item nor intent extras there is nothing to describe, so the activity
		// closes before any layout or usage event is made.
		if (feedItem == null && getIntent().getExtras() == null) {
			finish();
			return;
		} else {
            usageEvent = new UsageEvent("viewed");
            usageEvent.set("itemType", "video");
            // An empty source URL is recorded when only a video id was passed.
            usageEvent.set("sourceURL", feedItem == null ? "" : feedItem.sourceUrl);
            usageEvent.set("videoType", VideoUtil.getTypeName(VideoUtil$VideoType.YOUTUBE_API));
            usageEvent.set("itemFlipCount", Integer.valueOf(1));
            usageEvent.set("deprecated", "true");
            if (feedItem != null) {
                usageEvent.set("partnerID", feedItem.getPartnerId());
            }
			// The layout must be set before findViewById below looks up the action bar in it.
			setContentView(R.layout.activity_youtube_player);
		}
		actionBar = (FLActionBar) findViewById(R.id.detail_actionbar);
		actionBar.setInverted(true);
		actionBar.prepare();
		actionBar.refresh();

		actionBar = (FLActionBar) findViewById(R.id.detail_actionbar);
		if (actionBar != null) {
			// Filled in a tablet or a phone form, then attached to the action bar with setMenu.
			FLActionBarMenu flActionBarMenu = new FLActionBarMenu(this);

			if (feedItem != null) {
                // Tablet buttons act on the first item inside the primary item; phone buttons act
                // on the primary item itself.
                if (FlipboardApplication.instance.isTablet) {
                    final FeedItem first = feedItem.getPrimaryItem().getFirstItem();
                    User user = manager.currentUser;
                    FLActionBarMenuItem item;
                    // The open-original button appears only for a signed-in user and only when
                    // that item's primary item is a status.
                    if (!user.isAnonymous() && SocialHelper.isStatus(first.getPrimaryItem())) {
                        item = flActionBarMenu.addButton(3, R.string.open_original_yt);
                        item.setActionIcon(AndroidUtil.getSocialCardIcon(configService));
                        item.setButtonStyle(FLActionBar$FLActionBarButtonStyle.INVERTED);
                        item.clickListener = new YouTubePlayerActivity$1(this, first);
                        item.pinned = true;
                        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        item.getActionView().setContentDescription(getString(R.string.open_original_yt));
                    }
                    // Standard item actions and detail entries are added for the first item, with
                    // the whole feedItem passed along too.
                    flActionBarMenu.addItemActions(this, section, first, FLActionBar$FLActionBarButtonStyle.INVERTED, true, feedItem);
                    addDetailMenuItems(flActionBarMenu, first, section, YouTubePlayerActivity.this);
                } else {
                    if (feedItem != null) {
                        final FeedItem first = feedItem.getPrimaryItem();
                        actionBar.setInverted(true);
                        actionBar.refresh();
                        // The like button appears only if the item can be liked on this service;
                        // it starts active when the item is already liked.
                        if (first.canLike(configService)) {
                            FLActionBarMenuItem item;
                            item = flActionBarMenu.addItem(0, 1, 0, JavaUtil.capitalize(SocialFormatter.getLikeText(this, configService)), 0);
                            item.setActionIcon(AndroidUtil.getLikeIcon(configService));
                            item.setButtonStyle(FLActionBar$FLActionBarButtonStyle.INVERTED);
                            item.checkable = true;
                            item.setActive(first.liked);
                            item.pinned = true;
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                            item.clickListener = new YouTubePlayerActivity$2(this, first, flActionBarMenu);
                        }
                        // Unlike the tablet branch, the status check and the click target here are
                        // the whole feedItem.
                        if (SocialHelper.isStatus(feedItem)) {
                            FLActionBarMenuItem item;
                            item = flActionBarMenu.addButton(3, R.string.open_original_yt);
                            item.setActionIcon(AndroidUtil.getSocialCardIcon(configService));
                            item.setButtonStyle(FLActionBar$FLActionBarButtonStyle.INVERTED);
                            item.clickListener = new YouTubePlayerActivity$3(this);
                            item.pinned = true;
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
                        addSocialMenuItems(flActionBarMenu, feedItem, configService, true);
                    }

                    // Only the phone branch hands the menu to the superclass menu setup.
                    super.onCreateOptionsMenu(flActionBarMenu);
                }
            }


            actionBar.setMenu(flActionBarMenu);
		}
		final Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("youtube_video_id")) {
			videoId = extras.getString("youtube_video_id");
		}

		// Nothing to play: finish() does not end onCreate, so it returns.
		if (videoId == null && feedItem == null) {
			finish();
			return;
		}

		// A fragment is created only if none exists yet.
		if (playerFragment == null) {
			playerFragment = YouTubeHelper.newPlayerFragment(this);
		}

        if (extras != null) {
            fromSection = extras.getBoolean("fromSection");
            if (fromSection) {
                // The source comes from a nested bundle and is null when that bundle is absent.
                Bundle perf = extras.getBundle("extra_content_discovery_from_source");
                String detailSource = perf != null ? perf.getString("source") : null;
                DetailActivity.trackEnter(feedItem, section, detailSource);
            }
        }

        // The player is placed in frame_youtube; commit only schedules the transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.frame_youtube, playerFragment);
		transaction.commit();
	}

	@Override
	public final void onInitializationFailure(YouTubePlayer$Provider provider, YouTubeInitializationResult errorReason) {
		// Only a missing, disabled or outdated service gets a dialog that offers a fix; every
		// other reason shows a toast.
		boolean showRetryError = false;
		switch (errorReason) {
		case SERVICE_MISSING:
		case SERVICE_DISABLED:
		case SERVICE_VERSION_UPDATE_REQUIRED:
			showRetryError = true;
			break;
		default:
			break;
		}
		if (showRetryError) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            Intent shareIntent = null;
            YouTubeInitializationResult$DialogListener listener;
            // Missing and update-required both point to an install intent for the service package;
            // disabled points to an enable intent.
            switch (errorReason) {
                case SERVICE_MISSING:
                case SERVICE_VERSION_UPDATE_REQUIRED:
                    shareIntent = ServiceIntents.installIntent(ServiceIntents.servicePackage(this));
                    break;
                case SERVICE_DISABLED:
                    shareIntent = ServiceIntents.enableIntent(ServiceIntents.servicePackage(this));
                    break;
            }

            // This one listener, carrying the chosen intent, serves as the positive button in each
            // dialog.
            listener = new YouTubeInitializationResult$DialogListener(this, shareIntent);
            ErrorDialogStrings dialogStrings = new ErrorDialogStrings(this);
            Dialog dialog;
            switch (errorReason) {
                case SERVICE_MISSING:
                    dialog = builder
                            .setTitle(dialogStrings.missingTitle)
                            .setMessage(dialogStrings.missingMessage).setPositiveButton(dialogStrings.missingButton, listener)
                            .create();
                    break;
                case SERVICE_DISABLED:
                    dialog = builder
                            .setTitle(dialogStrings.disabledTitle)
                            .setMessage(dialogStrings.disabledMessage).setPositiveButton(dialogStrings.disabledButton, listener)
                            .create();
                    break;
                case SERVICE_VERSION_UPDATE_REQUIRED:
                    dialog = builder
                            .setTitle(dialogStrings.updateTitle)
                            .setMessage(dialogStrings.updateMessage)
                            .setPositiveButton(dialogStrings.updateButton, listener)
                            .create();
                    break;
                default:
                    // Not reached in practice, since showRetryError is true only for the three
                    // reasons handled above.
                    throw new IllegalArgumentException("Unexpected errorReason: " + errorReason.name());
            }

            dialog.show();
		} else {
			// The error reason's name is formatted into the acre_youtube_error string.
			Toast.makeText(this, String.format(getString(R.string.acre_youtube_error), errorReason.toString()),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

	@Override
	public final void onInitializationSuccess(YouTubePlayer$Provider provider, YouTubePlayer player, boolean wasRestored) {
		this.player = player;
		// With a custom layout the player leaves layout changes to onFullscreen; the second flag
		// makes it go fullscreen whenever the device is in landscape.
		player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
		player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
		player.setOnFullscreenListener(this);
		// A restored player resumes its earlier state, so loading the video again would restart
		// it.
		if (!wasRestored) {
			player.loadVideo(videoId);
		}
	}

	@Override
	public final void onFullscreen(boolean isFullscreen) {
		// The action bar is hidden in fullscreen so the video fills the screen, and shown again on
		// exit.
		if (isFullscreen) {
			if (actionBar != null) {
				AndroidUtil.setVisibility(actionBar, View.GONE);
			}
		} else {
			if (actionBar != null) {
				AndroidUtil.setVisibility(actionBar, View.VISIBLE);
			}
		}
	}

	@Override
	protected void onPause() {
		// A player call can throw IllegalStateException; it is logged so that super.onPause still
		// runs.
		try {
			if (player != null && player.isPlaying()) {
				player.pause();
			}
		} catch (IllegalStateException e) {
			Log.main.error(e);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			// Nulling after release keeps onPause and later calls from using a released player.
			player.release();
			player = null;
		}
        if (usageEvent != null) {
            if (videoId != null) {
                usageEvent.set("youtubeId", videoId);
            }
            // activeTime is the time counted by the superclass for this visit.
            usageEvent.duration = activeTime;
            usageEvent.submit();
        }
        if (fromSection) {
            // Matches the trackEnter call in onCreate, with counts of 1 and the visit's active
            // time.
            DetailActivity.trackExit(feedItem, section, 1, 1, activeTime, null);
        }

		super.onDestroy();
	}

	@Override
	protected final void applyCloseTransition() {
		// No enter animation (0); the closing activity plays video_close.
		overridePendingTransition(0, R.anim.video_close);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Pinch detection runs on tablets only; phones dispatch events unchanged.
		if (FlipboardApplication.instance.isTablet) {
			int action = ev.getAction();
			if (ev.getPointerCount() >= 2) {
				float x = Math.abs(ev.getX(0) - ev.getX(1));
				float y = Math.abs(ev.getY(0) - ev.getY(1));
				// Euclidean distance: pointers at (100,100) and (400,500) give x=300, y=400, so
				// 500.
				pinchDistance = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
			}

			// Since && binds tighter than ||, the base is set either on a down with two pointers
			// or on any second-pointer down.
			if (ev.getPointerCount() == 2 && action == MotionEvent.ACTION_DOWN
					|| action == MotionEvent.ACTION_POINTER_2_DOWN) {
				pinchBaseDistance = pinchDistance;
			}

			if (action == MotionEvent.ACTION_UP || (action & MotionEvent.ACTION_POINTER_UP) == MotionEvent.ACTION_POINTER_UP) {
				// The activity closes unless the fingers spread more than 10%: with a base of 500,
				// an end distance of 540 (at most 550) closes it, while 600 only resets the base
				// to 0.
				if (pinchBaseDistance > 0 && pinchDistance <= (1.1 * pinchBaseDistance)) {
					// fingers did not spread apart: a two-finger pinch closes the player
					finish();
					return true;
				}
				pinchBaseDistance = 0;
			}

			// Events with more than one pointer are consumed here and never reach the player.
			if (ev.getPointerCount() > 1) {
				return false;
			}
			try {
				// An IllegalArgumentException from dispatch is logged and the event reported as
				// unhandled.
				return super.dispatchTouchEvent(ev);
			} catch (IllegalArgumentException ex) {
				Log.main.error(ex);
			}
			return false;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void finish() {
		Intent intent = new Intent();
		// The result includes the stretch still running: a stored 3000 ms plus a stretch that
		// began 10000 ms ago gives 13000; if activeSince is not positive, only the stored time is
		// sent.
		long activeTime = this.activeTime;
		long start = activeSince;
		if (start > 0) {
			activeTime += System.currentTimeMillis() - start;
		}
		intent.putExtra("extra_result_active_time", activeTime);
		intent.putExtra("usage_intent_extra_flipcount", 1);
		// Result code 3 carries the active time and a flip count of 1.
		setResult(3, intent);

		super.finish();
	}

	@Override
	public final String getSourceType() {
		return "item";
	}

	@Override
	public final FLActionBar getFlActionBar() {
		return actionBar;
	}
}
