/*
 * Binds the pick_bottom layout, a FrameLayout root with one TextView, pickBackBtn. inflate builds
 * the tree and bind looks up that single child, throwing if it is absent.
 */
package x.com.dialog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import x.com.dialog.R;

public final class PickBottomBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView pickBackBtn;

    private PickBottomBinding(@NonNull FrameLayout rootView, @NonNull TextView pickBackBtn) {
        this.rootView = rootView;
        this.pickBackBtn = pickBackBtn;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PickBottomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PickBottomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView below, not by the inflater; a true attachToParent with a
        // null parent throws there.
        View root = inflater.inflate(R.layout.pick_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PickBottomBinding bind(@NonNull View rootView) {
        // Even with one lookup, the labelled block exits on a miss and keeps pickBackBtn's id for
        // the error message.
        int id;
        missingId: {
            id = R.id.pickBackBtn;
            TextView pickBackBtn = ViewBindings.findChildViewById(rootView, id);
            if (pickBackBtn == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a FrameLayout.
            return new PickBottomBinding((FrameLayout) rootView, pickBackBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
