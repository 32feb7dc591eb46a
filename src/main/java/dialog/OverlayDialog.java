package dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * A dialog around one content view, built with {@link #with(Context)}. It shows inside the
 * activity's own window, over its content (android.R.id.content), so that fragments of the
 * activity's FragmentManager can live in it and the activity's Back closes it. The content is
 * placed by gravity, on a background colour with padding, over a dim backdrop that closes it on a
 * tap when it is cancelable; it is animated in and out and reports clicks on the content's views
 * that have ids to its {@link DialogClickListener}.
 */
public class OverlayDialog {
    private final ViewGroup parent;
    private final FrameLayout holder;
    private final View content;
    private final int exitAnimation;
    private final int enterAnimation;
    private boolean showing;
    private DialogClickListener listener;

    private OverlayDialog(Builder b) {
        content = b.content.getView();
        enterAnimation = b.enterAnimation;
        exitAnimation = b.exitAnimation;
        listener = b.listener;
        parent = ((Activity) b.context).findViewById(android.R.id.content);
        FrameLayout frame = new FrameLayout(b.context);
        frame.setBackgroundColor(ContextCompat.getColor(b.context, b.backgroundColor));
        frame.setPadding(b.padding[0], b.padding[1], b.padding[2], b.padding[3]);
        frame.setClickable(true);
        frame.addView(content);
        holder = new FrameLayout(b.context);
        holder.setBackgroundColor(0x80000000);
        holder.setOnClickListener(v -> {
            if (b.cancelable) dismiss();
        });
        holder.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, b.gravity));
        bindClicks(content);
    }

    private void bindClicks(View view) {
        if (view.getId() != View.NO_ID) {
            view.setOnClickListener(v -> {
                if (listener != null) listener.onButtonClick(this, v);
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) bindClicks(group.getChildAt(i));
        }
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        showing = true;
        if (holder.getParent() == null) parent.addView(holder);
        if (enterAnimation != 0) content.startAnimation(AnimationUtils.loadAnimation(content.getContext(), enterAnimation));
    }

    /** Plays the exit animation, then takes the dialog off the activity. */
    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (exitAnimation == 0) {
            parent.removeView(holder);
            return;
        }
        Animation out = AnimationUtils.loadAnimation(content.getContext(), exitAnimation);
        content.startAnimation(out);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!showing) parent.removeView(holder);
        }, out.getDuration());
    }

    /** Drops the button listener of a dialog that is done with, so no late click reaches it. */
    public void release(OverlayDialog done) {
        done.listener = null;
    }

    public static class Builder {
        private final Context context;
        private DialogContent content;
        private boolean cancelable = true;
        private int enterAnimation;
        private int exitAnimation;
        private int backgroundColor = android.R.color.white;
        private int gravity = Gravity.CENTER;
        private final int[] padding = new int[4];
        private DialogClickListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(DialogContent content) {
            this.content = content;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setEnterAnimation(int animRes) {
            this.enterAnimation = animRes;
            return this;
        }

        public Builder setExitAnimation(int animRes) {
            this.exitAnimation = animRes;
            return this;
        }

        /** A colour resource id. */
        public Builder setBackgroundColor(int colorRes) {
            this.backgroundColor = colorRes;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setPadding(int left, int top, int right, int bottom) {
            padding[0] = left;
            padding[1] = top;
            padding[2] = right;
            padding[3] = bottom;
            return this;
        }

        public Builder setButtonListener(DialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public OverlayDialog build() {
            return new OverlayDialog(this);
        }
    }
}
