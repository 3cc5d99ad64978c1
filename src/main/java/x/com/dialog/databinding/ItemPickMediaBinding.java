/*
 * Wraps the item_pick_media layout, whose root is a ScaleFrameLayout, in a holder exposing seven
 * child views: two frame layouts, two image views and three text views. The inflate overloads
 * build the tree from the layout and defer to bind. bind resolves every child by id, throws if any
 * is absent, and only then builds the holder through the private constructor. All fields are
 * final, so a holder stays tied to the one inflated tree it was built from.
 */
package x.com.dialog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import x.com.dialog.R;
import x.com.view.ScaleFrameLayout;

public final class ItemPickMediaBinding implements ViewBinding {
    @NonNull
    private final ScaleFrameLayout rootView;

    @NonNull
    public final FrameLayout cameraLayout;

    @NonNull
    public final TextView cameraText;

    @NonNull
    public final ImageView pickMasking;

    @NonNull
    public final TextView pickNumState;

    @NonNull
    public final ImageView pickThumbImg;

    @NonNull
    public final TextView videoDurationText;

    @NonNull
    public final FrameLayout videoLayout;

    private ItemPickMediaBinding(@NonNull ScaleFrameLayout rootView,
            @NonNull FrameLayout cameraLayout, @NonNull TextView cameraText,
            @NonNull ImageView pickMasking, @NonNull TextView pickNumState,
            @NonNull ImageView pickThumbImg, @NonNull TextView videoDurationText,
            @NonNull FrameLayout videoLayout) {
        this.rootView = rootView;
        this.cameraLayout = cameraLayout;
        this.cameraText = cameraText;
        this.pickMasking = pickMasking;
        this.pickNumState = pickNumState;
        this.pickThumbImg = pickThumbImg;
        this.videoDurationText = videoDurationText;
        this.videoLayout = videoLayout;
    }

    @Override
    @NonNull
    public ScaleFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPickMediaBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater drops the root element's layout_ attributes, so the
        // returned root has no layout parameters until a container assigns them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPickMediaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is never attached by the inflater itself; passing parent here only shapes its
        // layout parameters, and the addView below does the attaching, which needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_pick_media, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPickMediaBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error below.
        int id;
        missingId: {
            id = R.id.cameraLayout;
            FrameLayout cameraLayout = ViewBindings.findChildViewById(rootView, id);
            if (cameraLayout == null) {
                break missingId;
            }

            id = R.id.cameraText;
            TextView cameraText = ViewBindings.findChildViewById(rootView, id);
            if (cameraText == null) {
                break missingId;
            }

            id = R.id.pickMasking;
            ImageView pickMasking = ViewBindings.findChildViewById(rootView, id);
            if (pickMasking == null) {
                break missingId;
            }

            id = R.id.pickNumState;
            TextView pickNumState = ViewBindings.findChildViewById(rootView, id);
            if (pickNumState == null) {
                break missingId;
            }

            id = R.id.pickThumbImg;
            ImageView pickThumbImg = ViewBindings.findChildViewById(rootView, id);
            if (pickThumbImg == null) {
                break missingId;
            }

            id = R.id.videoDurationText;
            TextView videoDurationText = ViewBindings.findChildViewById(rootView, id);
            if (videoDurationText == null) {
                break missingId;
            }

            id = R.id.videoLayout;
            FrameLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
            if (videoLayout == null) {
                break missingId;
            }

            // The cast is checked at run time: a layout whose root is another view type fails here
            // with ClassCastException, and only after all seven lookups have passed.
            return new ItemPickMediaBinding((ScaleFrameLayout) rootView, cameraLayout, cameraText,
                    pickMasking, pickNumState, pickThumbImg, videoDurationText, videoLayout);
        }
        // If pickMasking is missing, the block exits before pickNumState is tried, so id still
        // holds pickMasking's id and getResourceName gives its package:type/name form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
