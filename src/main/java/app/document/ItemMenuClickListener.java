/*
 * Turns the choice made in the item dialog into an action. Entry 0 opens the document at the
 * stored position and entry 1 shares it, both through the fragment held by the grid's click
 * listener.
 */
package app.document;

import android.content.DialogInterface;

import java.util.Map;

class ItemMenuClickListener implements DialogInterface.OnClickListener {
    final DocumentItemClickListener clickListener;
    final int position;

    ItemMenuClickListener(DocumentItemClickListener clickListener, int position) {
        this.clickListener = clickListener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // The list is a raw List, so each entry is cast back to the map type the fragment
                // methods take.
                clickListener.fragment.openDocument((Map<String, Object>) clickListener.documents.get(position));
                break;
            case 1:
                clickListener.fragment.shareDocument((Map<String, Object>) clickListener.documents.get(position));
                break;
        }

    }
}
