/*
 * Lets a side index bar jump to sections by mapping a letter to its adapter position through a map
 * of first positions.
 */
package com.galvonex.group.abs;

import android.content.Context;

import com.galvonex.common.ui.adapter.recycler.CommonRecyclerAdapter;
import com.galvonex.ui.side.SideIndexer;

import java.util.List;
import java.util.Map;

public abstract class SectionIndexAdapter<T> extends CommonRecyclerAdapter<T> implements SideIndexer {

    private int headerCount = 0;
    private Map<String, Integer> sectionIndexMap;

    public SectionIndexAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setSectionIndexMap(Map<String, Integer> sectionIndexMap) {
        this.sectionIndexMap = sectionIndexMap;
    }

    @Override
    public int getPositionForLetter(int sectionIndex, String groupName) {
        if (sectionIndexMap == null) {
            return -1;
        }
        Integer position = sectionIndexMap.get(groupName);
        if (position == null || position < 0) {
            return -1;
        }
        // Data indexes are shifted past the header rows; with headerCount 1, letter "B" at data
        // index 2 maps to position 3. A missing map or letter gives -1.
        return position + headerCount;
    }
}
