/*
 * Binds the item_preview_media layout, a FrameLayout root, to a holder with a progress bar and its
 * frame, a PhotoView, an image button view and a VideoView. inflate builds the tree from the
 * layout and passes it to bind, which checks each child in declaration order and fails on the
 * first absent one. Only a fully resolved tree yields a holder, whose final fields then always
 * point into that tree.
 */
package x.com.dialog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import x.com.dialog.R;
import x.com.view.photoView.PhotoView;

public final class ItemPreviewMediaBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ProgressBar loading;

    @NonNull
    public final FrameLayout loadingLayout;

    @NonNull
    public final PhotoView pickThumbImg;

    @NonNull
    public final ImageView playerBtn;

    @NonNull
    public final VideoView playerView;

    /**
     * Private, so bind is the only way to get an instance, and bind calls this only after all five
     * lookups have returned views.
     */
    private ItemPreviewMediaBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar loading,
            @NonNull FrameLayout loadingLayout, @NonNull PhotoView pickThumbImg,
            @NonNull ImageView playerBtn, @NonNull VideoView playerView) {
        this.rootView = rootView;
        this.loading = loading;
        this.loadingLayout = loadingLayout;
        this.pickThumbImg = pickThumbImg;
        this.playerBtn = playerBtn;
        this.playerView = playerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPreviewMediaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPreviewMediaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; the parent argument only lets the inflater create matching
        // layout parameters, and attaching happens through addView when attachToParent is true.
        View root = inflater.inflate(R.layout.item_preview_media, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPreviewMediaBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error below.
        int id;
        missingId: {
            id = R.id.loading;
            ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.loadingLayout;
            FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.pickThumbImg;
            // The generic lookup casts at this assignment, so a view with this id but of another
            // class throws ClassCastException here instead of reaching the missing-view error.
            PhotoView pickThumbImg = ViewBindings.findChildViewById(rootView, id);
            if (pickThumbImg == null) {
                break missingId;
            }

            id = R.id.playerBtn;
            ImageView playerBtn = ViewBindings.findChildViewById(rootView, id);
            if (playerBtn == null) {
                break missingId;
            }

            id = R.id.playerView;
            VideoView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            return new ItemPreviewMediaBinding((FrameLayout) rootView, loading, loadingLayout,
                    pickThumbImg, playerBtn, playerView);
        }
        // With loading present but loadingLayout absent, id holds loadingLayout's id here, and the
        // message gives its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
