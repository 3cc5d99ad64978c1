/*
 * Turns the item_pick_file layout into a holder of typed view references. Both inflate overloads
 * build the view tree and pass it to bind, which looks up three text views by id and keeps them
 * with the root. Code that already has the inflated view can call bind directly, and getRoot
 * returns that same root.
 */
package x.com.dialog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import x.com.dialog.R;

public final class ItemPickFileBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView cameraText;

    @NonNull
    public final TextView pickNumState;

    @NonNull
    public final TextView timeText;

    private ItemPickFileBinding(@NonNull LinearLayout rootView, @NonNull TextView cameraText,
            @NonNull TextView pickNumState, @NonNull TextView timeText) {
        this.rootView = rootView;
        this.cameraText = cameraText;
        this.pickNumState = pickNumState;
        this.timeText = timeText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPickFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPickFileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving the inflater the parent with false lets it build layout parameters from the
        // parent without attaching; attaching is left to addView below, so attachToParent true
        // with a null parent throws a NullPointerException.
        View root = inflater.inflate(R.layout.item_pick_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPickFileBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error below.
        int id;
        missingId: {
            id = R.id.cameraText;
            TextView cameraText = ViewBindings.findChildViewById(rootView, id);
            if (cameraText == null) {
                break missingId;
            }

            id = R.id.pickNumState;
            TextView pickNumState = ViewBindings.findChildViewById(rootView, id);
            if (pickNumState == null) {
                break missingId;
            }

            id = R.id.timeText;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new ItemPickFileBinding((LinearLayout) rootView, cameraText, pickNumState,
                    timeText);
        }
        // Lookups run in field order and stop at the first miss, so with cameraText and timeText
        // both absent the message names cameraText.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
