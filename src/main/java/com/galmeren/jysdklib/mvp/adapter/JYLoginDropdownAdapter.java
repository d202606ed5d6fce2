/*
 * Backs a username dropdown that lists stored login names, lets the user pick or delete one, and
 * narrows the list as text is typed. mItems holds the full list and filterItems the rows now
 * shown. ArrayFilter builds a new shown list from mItems off the UI thread and publishes it back.
 * Picks and deletions go out through the DropdownAdapterCallback. A delete changes both lists
 * under mLock, so a filter pass never reads mItems while it is changing.
 */
package com.galmeren.jysdklib.mvp.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galmeren.jysdklib.callback.DropdownAdapterCallback;
import com.galmeren.jysdklib.tools.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表adapter
 */

public class JYLoginDropdownAdapter extends BaseAdapter implements Filterable {

    private Activity mContext;
    //布局文件id
    private int mResourceId;
    // The items currently shown; replaced by the result list each time the ArrayFilter publishes.
    private List<String> filterItems;
    // 装载所有原始列表的mItems，删除历史记录时与filterItems同步更新，过滤时以它为数据源。
    private List<String> mItems;
    // A lock held while filtering reads mItems and while a delete changes it.
    private final Object mLock = new Object();

    private ArrayFilter mFilter;

    private DropdownAdapterCallback adapterCallback;

    public JYLoginDropdownAdapter(Activity context, int resource, List<String> usernames, DropdownAdapterCallback adapterCallback) {
        this.mContext = context;
        this.mResourceId = resource;
        // The caller's list is kept by reference, so deletions made here also remove entries from
        // that same list object.
        this.mItems = usernames;
        // Until the first filter result is published, filterItems and mItems are the same list
        // object.
        this.filterItems = mItems;
        this.adapterCallback = adapterCallback;
    }

    @Override
    public int getCount() {
        return filterItems.size();
    }

    @Override
    public Object getItem(int position) {
        return filterItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the shown list, so they shift whenever filtering or a delete moves
        // rows.
        return position;
    }

    @Override
    @NonNull
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater li = mContext.getLayoutInflater();
        convertView = li.inflate(mResourceId, null);

        // Child views are found by resource name through ResourcesUtil, so the row layout must
        // define localUsername and delLocalUsername.
        TextView localUsernameTV = convertView.findViewById(ResourcesUtil.getIdId(mContext, "localUsername"));
        Button delLocalUsernameBtn = convertView.findViewById(ResourcesUtil.getIdId(mContext, "delLocalUsername"));

        // Only the displayed text is trimmed; clicks and deletes pass the untrimmed string.
        String content = filterItems.get(position).trim();

        localUsernameTV.setText(content);
        delLocalUsernameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read at click time through the captured position, so it reflects the
                // shown list as it is then.
                String itemStr = filterItems.get(position);
                synchronized (mLock) {
                    // The callback is told first, then the entry leaves both the shown and the
                    // full list so a later filter cannot bring it back.
                    adapterCallback.deleteItem(itemStr);
                    filterItems.remove(itemStr);
                    mItems.remove(itemStr);
                }
                notifyDataSetChanged();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();
                adapterCallback.clickItem(filterItems.get(position));
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // One filter is created on first request and reused afterwards.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }


    /**
     * <p>A filter constrains the content of the array adapter with a prefix.</p>
     */
    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // An empty prefix, or one exactly equal to a stored name, shows everything: with items
            // [Alice, bob], typing "bob" still lists both.
            if (prefix == null || prefix.length() == 0 || mItems.contains(prefix.toString())) {
                synchronized (mLock) {
                    // Filtering runs off the UI thread, so it works on a copy taken under the
                    // lock.
                    ArrayList<String> list = new ArrayList<String>(mItems);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Matching ignores case and checks the start of each name: prefix "al" narrows
                // [Alice, bob] to [Alice].
                String prefixString = prefix.toString().toLowerCase();
                synchronized (mLock) {
                    final int count = mItems.size();
                    final ArrayList<String> newValues = new ArrayList<String>(count);

                    for (int i = 0; i < count; i++) {
                        final String value = mItems.get(i);
                        final String valueText = value.toLowerCase();

                        // First match against the whole, non-splitted value
                        if (valueText.startsWith(prefixString)) {
                            newValues.add(value);
                        }
                    }

                    results.values = newValues;
                    results.count = newValues.size();
                }
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filterItems = (List<String>) results.values;
            // An empty result invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }


}
