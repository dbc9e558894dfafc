/*
 * Binds an audio item to its text view and artwork, and turns taps on the play button into play or
 * pause calls on the shared audio manager. While attached, the view is registered as an observer
 * of that manager. Each event for this view's item is moved to the main thread and sets the button
 * label to Pause while buffering or playing, and to Play otherwise. Taps and events do nothing
 * until bindItem has set the item, since both check it first.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.section.item.StatusItem;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.FLAudioManager$AudioMessage;
import flipboard.util.Observer;

/**
 * An audio item: its artwork, its title and text, and a play button that plays it through the
 * app's audio manager, or pauses it when it is the one playing. Used in the list and, with
 * inLayout set, on flip pages. While attached it observes the audio manager, and its button says
 * Pause while its item plays.
 */
public class AudioView extends LinearLayout implements PhoneItemView, View.OnClickListener,
        Observer<FLAudioManager, FLAudioManager$AudioMessage, Object> {
    /** Set when the view sits on a flip page rather than in the list. */
    public boolean inLayout;
    public StatusItem itemView;
    public FLImageView thumbnailView;
    private TextView playButton;
    /**
     * Kept from bindItem so that a play request can carry the section's id.
     */
    private Section section;
    private FeedItem item;

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemView = (StatusItem) findViewById(R.id.audio_item_text);
        thumbnailView = (FLImageView) findViewById(R.id.audio_thumbnail);
        playButton = (TextView) findViewById(R.id.audio_play_button);
        playButton.setOnClickListener(this);
    }

    @Override
    public void bindItem(Section section, FeedItem item) {
        this.section = section;
        this.item = item;
        itemView.setItem(section, item);
        thumbnailView.setImage(item.getImage());
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        // the row is as tall as its text
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The manager may be null; the view then observes nothing and the button keeps its
        // inflated label.
        FLAudioManager audioManager = FlipboardManager.instance.getAudioManager();
        if (audioManager != null) {
            audioManager.addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the add in onAttachedToWindow, so a detached view stops getting audio events.
        super.onDetachedFromWindow();
        FLAudioManager audioManager = FlipboardManager.instance.getAudioManager();
        if (audioManager != null) {
            audioManager.removeObserver(this);
        }
    }

    @Override
    public void onEvent(FLAudioManager audioManager, final FLAudioManager$AudioMessage message, Object audioItem) {
        // Events about other items are ignored; the match uses FeedItem.equals against the item
        // the manager passes.
        if (item != null && item.equals(audioItem)) {
            // The event may arrive off the main thread, so the label change is posted to it.
            FlipboardManager.instance.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Buffering counts as playing, so the button already offers Pause while the
                    // audio loads.
                    boolean playing = message == FLAudioManager$AudioMessage.BUFFERING || message == FLAudioManager$AudioMessage.PLAYING;
                    playButton.setText(playing ? R.string.audio_pause : R.string.audio_play);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        FLAudioManager audioManager = FlipboardManager.instance.getAudioManager();
        if (audioManager == null || item == null) {
            return;
        }
        // Pauses only when this exact item is the one playing; when another item plays, or this
        // one is stopped or paused, the tap asks the manager to play this item.
        if (audioManager.isPlaying() && item.equals(audioManager.getCurrentItem())) {
            audioManager.pause();
        } else {
            // With no section bound, the section id passed along is null.
            audioManager.play(item, section == null ? null : section.getSectionId());
        }
    }
}
