/*
 * Holds typed references to the views of the pick_title layout: a FrameLayout root containing two
 * image views, two text views and a linear layout. Callers get an instance through inflate, which
 * inflates the layout and hands its root to bind, or call bind directly on a root they already
 * inflated. bind looks each child up by id and either returns a fully populated binding or throws,
 * so every public field is non-null once an instance exists.
 */
package x.com.dialog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import x.com.dialog.R;

public final class PickTitleBinding implements ViewBinding {
    /**
     * Returned by getRoot; the other fields are children found inside it.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView pickBackBtn;

    @NonNull
    public final TextView pickFinishView;

    @NonNull
    public final LinearLayout pickFolderLayout;

    @NonNull
    public final ImageView pickTitleDownView;

    @NonNull
    public final TextView pickTitleView;

    private PickTitleBinding(@NonNull FrameLayout rootView, @NonNull ImageView pickBackBtn,
                             @NonNull TextView pickFinishView, @NonNull LinearLayout pickFolderLayout,
                             @NonNull ImageView pickTitleDownView, @NonNull TextView pickTitleView) {
        this.rootView = rootView;
        this.pickBackBtn = pickBackBtn;
        this.pickFinishView = pickFinishView;
        this.pickFolderLayout = pickFolderLayout;
        this.pickTitleDownView = pickTitleDownView;
        this.pickTitleView = pickTitleView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PickTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root receives no layout params from a container and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PickTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Inflates with attach false and adds the view itself afterwards, so parent still supplies
        // layout params. When attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.pick_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PickTitleBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id always holds the last id looked up, so after a break it names the first missing view.
        // For example, if pickFinishView is absent, id is R.id.pickFinishView and the exception
        // reports that name.
        missingId: {
            id = R.id.pickBackBtn;
            ImageView pickBackBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (pickBackBtn == null) {
                break missingId;
            }

            id = R.id.pickFinishView;
            TextView pickFinishView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (pickFinishView == null) {
                break missingId;
            }

            id = R.id.pickFolderLayout;
            LinearLayout pickFolderLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (pickFolderLayout == null) {
                break missingId;
            }

            id = R.id.pickTitleDownView;
            ImageView pickTitleDownView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (pickTitleDownView == null) {
                break missingId;
            }

            id = R.id.pickTitleView;
            TextView pickTitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (pickTitleView == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a FrameLayout; any other root type throws
            // ClassCastException here.
            return new PickTitleBinding((FrameLayout) rootView, pickBackBtn, pickFinishView,
                    pickFolderLayout, pickTitleDownView, pickTitleView);
        }
        // getResourceName gives the full package:type/entry form of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
