/*
 * Binds the pick_layout layout, a LinearLayout root, to a holder with three frame layouts, a
 * RecyclerView and a plain View named statusLayout. The inflate overloads build the tree and defer
 * to bind. bind looks up the five children in declaration order and throws on the first one
 * missing, so a holder exists only for a complete tree. Fields are final and public, read directly
 * by callers.
 */
package x.com.dialog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import x.com.dialog.R;

public final class PickLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout pickAdTipLayout;

    @NonNull
    public final FrameLayout pickBottomLayout;

    @NonNull
    public final RecyclerView pickListView;

    @NonNull
    public final FrameLayout pickTitleLayout;

    /**
     * Typed as plain View, so any view class carrying this id satisfies the lookup, and callers
     * need a cast for anything beyond View methods.
     */
    @NonNull
    public final View statusLayout;

    private PickLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout pickAdTipLayout, @NonNull FrameLayout pickBottomLayout,
            @NonNull RecyclerView pickListView, @NonNull FrameLayout pickTitleLayout,
            @NonNull View statusLayout) {
        this.rootView = rootView;
        this.pickAdTipLayout = pickAdTipLayout;
        this.pickBottomLayout = pickBottomLayout;
        this.pickListView = pickListView;
        this.pickTitleLayout = pickTitleLayout;
        this.statusLayout = statusLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PickLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PickLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can create fitting layout parameters; addView
        // attaches it, and requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.pick_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PickLayoutBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error below.
        int id;
        missingId: {
            id = R.id.pickAdTipLayout;
            FrameLayout pickAdTipLayout = ViewBindings.findChildViewById(rootView, id);
            if (pickAdTipLayout == null) {
                break missingId;
            }

            id = R.id.pickBottomLayout;
            FrameLayout pickBottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (pickBottomLayout == null) {
                break missingId;
            }

            id = R.id.pickListView;
            RecyclerView pickListView = ViewBindings.findChildViewById(rootView, id);
            if (pickListView == null) {
                break missingId;
            }

            id = R.id.pickTitleLayout;
            FrameLayout pickTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (pickTitleLayout == null) {
                break missingId;
            }

            id = R.id.statusLayout;
            // Because the requested type is View, this lookup can fail only when no view has the
            // id, never on a class mismatch.
            View statusLayout = ViewBindings.findChildViewById(rootView, id);
            if (statusLayout == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new PickLayoutBinding((LinearLayout) rootView, pickAdTipLayout, pickBottomLayout,
                    pickListView, pickTitleLayout, statusLayout);
        }
        // If pickListView and statusLayout are both missing, the block exits at pickListView, so
        // the message names that id in package:type/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
