/*
 * On a tap in the document grid, this opens a dialog with two entries and passes the tapped
 * position to ItemMenuClickListener. The fragment and the list are kept in package-private fields
 * so that listener can reach them.
 */
package app.document;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class DocumentItemClickListener implements AdapterView.OnItemClickListener {
    final DocumentListFragment fragment;
    final List documents;

    DocumentItemClickListener(DocumentListFragment fragment, List documents) {
        this.fragment = fragment;
        this.documents = documents;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle("选择操作");
        String[] items = new String[]{"预览", "分享"};
        builder.setItems(items, new ItemMenuClickListener(this, position));
        builder.show();
    }
}
