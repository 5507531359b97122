/*
 * Carries one finished member load from the view model to the adapters: the sorted members, each
 * sort letter's first position in that list, the letters in list order, and external-contact info.
 */
package com.galvonex.group.abs;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtPersonInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberListResult {
    private List<PersonDetail> members;
    /**
     * Maps a sort letter to the index of its first member in members, without any header offset.
     */
    private Map<String, Integer> indexMap;
    private String[] sectionLetters;
    /**
     * May be null; the adapter ignores a null map.
     */
    private HashMap<String, ExtPersonInfo> extInfoMap;

    public MemberListResult(List<PersonDetail> members,
                            Map<String, Integer> indexMap,
                            String[] sectionLetters,
                            HashMap<String, ExtPersonInfo> extInfoMap) {
        this.members = members;
        this.indexMap = indexMap;
        this.sectionLetters = sectionLetters;
        this.extInfoMap = extInfoMap;
    }

    public List<PersonDetail> getMembers() {
        return members;
    }

    public Map<String, Integer> getIndexMap() {
        return indexMap;
    }

    public String[] getSectionLetters() {
        return sectionLetters;
    }

    public HashMap<String, ExtPersonInfo> getExtInfoMap() {
        return extInfoMap;
    }
}
