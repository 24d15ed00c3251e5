package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Shows a list of paper maps in two lines: the title, then major, words, repetition and price
 * where the map has them.
 */
public class MapListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Map<String, Object>> items;

    public MapListAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        Map<String, Object> item = items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(text(item, "title", ""));
        StringBuilder detail = new StringBuilder();
        detail.append(text(item, "majorName", "专业：%s  "));
        detail.append(text(item, "wordNum", "字数：%s  "));
        detail.append(text(item, "repetition", "重复率：%s  "));
        detail.append(text(item, "price", "价格：%s积分"));
        ((TextView) view.findViewById(android.R.id.text2)).setText(detail.toString().trim());
        return view;
    }

    /**
     * The value under key put into format ("" for the plain value), or "" when the map lacks it.
     */
    private static String text(Map<String, Object> item, String key, String format) {
        Object value = item.get(key);
        if (value == null) {
            return "";
        }
        return format.isEmpty() ? value.toString() : String.format(format, value);
    }
}
