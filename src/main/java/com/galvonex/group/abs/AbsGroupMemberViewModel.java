/*
 * Loads a group's members, or a single user shown as a one-person group, off the main thread. It
 * filters them, gives each a sort letter, sorts them by pinyin, builds a letter-to-position index
 * and publishes the result through membersLiveData. setGroupAndUser must be called before
 * loadData, which takes the group path when groupId is set and the user path otherwise. Subclasses
 * shape a load through the MemberCallback from createCallback and can override matchesExtra, sort
 * and onMembersLoaded. search scans the memberList snapshot stored by the last load on a
 * background task, and drops answers whose keyword is no longer the newest.
 */
package com.galvonex.group.abs;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Pair;

import com.melvenix.android.dao.ExtPersonDao;
import com.melvenix.android.util.PinyinUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtPersonInfo;
import com.galvonex.utils.RxUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 工作群成员管理业务
 */
public abstract class AbsGroupMemberViewModel extends AndroidViewModel {
    private static final String TAG = "AbsGroupMemberViewModel";

    /**
     * Group to load; when it is non-empty, loadData uses it and ignores userId.
     */
    private String groupId;
    private String userId;

    /**
     * Group of the last load, written from the loader's task and read through getCurrentGroup.
     */
    private Group currentGroup;
    /**
     * External-contact info, filled only when the loaded group is an external group; otherwise it
     * keeps whatever an earlier load left, null at first, and is passed as is into each result.
     */
    private HashMap<String, ExtPersonInfo> extInfoMap;

    /**
     * Last loaded, sorted member list, which search scans. A load replaces it with a new list, so
     * a search running on another thread keeps scanning the list it started with.
     */
    protected volatile List<PersonDetail> memberList = new ArrayList<>();
    /**
     * Normalized keyword of the newest search call; a search result whose keyword differs from it
     * is discarded.
     */
    private String latestKeyword;

    private MutableLiveData<MemberListResult> membersLiveData = new MutableLiveData<>();
    private MutableLiveData<MemberSearchResult> searchResultLiveData = new MutableLiveData<>();

    private MutableLiveData<Boolean> errorLiveData = new MutableLiveData<>();
    /**
     * True while the search results show the whole list because the keyword was empty, false after
     * a non-empty search answers.
     */
    private MutableLiveData<Boolean> wholeListLiveData= new MutableLiveData<>();

    public AbsGroupMemberViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Builds a one-person group from the cached person for userId and loads it like a real group;
     * a missing person reports an error and completes without a result. Unlike the group path,
     * this path does not call onMembersLoaded.
     */
    private void loadUserMembers(MemberCallback callback) {
        RxUtils.runAsync(new ObservableOnSubscribe<MemberListResult>() {
            @Override
            public void subscribe(ObservableEmitter<MemberListResult> emitter) throws Exception {
                PersonDetail personDetail = Cache.loadPerson(userId);
                if (personDetail == null) {
                    // postValue rather than setValue, so the error can be posted from the
                    // background task.
                    errorLiveData.postValue(true);
                    emitter.onComplete();
                    return;
                }

                // a single user is shown as a fake one-person group
                Group group = new Group();
                group.groupType = 1;
                group.isFake = true;
                group.groupName = personDetail.name;
                group.paticipant = new ArrayList<>();
                group.paticipant.add(personDetail);

                group.paticipantIds = new ArrayList<>();
                group.paticipantIds.add(personDetail.id);

                // The user id stands in as the group id.
                group.groupId = userId;

                loadMembers(group, emitter, callback);
            }
        }, new Consumer() {
            @Override
            public void accept(Object result) throws Exception {
                handleResult((MemberListResult) result);
            }

            public void handleResult(MemberListResult result) throws Exception {
                membersLiveData.setValue(result);
            }
        });
    }

    /**
     * Loads the cached group for groupId through loadMembers; once membersLiveData holds the
     * result, onMembersLoaded runs.
     */
    private void loadGroupMembers(final MemberCallback callback) {
        RxUtils.runAsync(new ObservableOnSubscribe<MemberListResult>() {
            @Override
            public void subscribe(ObservableEmitter<MemberListResult> emitter) throws Exception {
                Group group = Cache.loadGroup(groupId);
                if (group == null) {
                    errorLiveData.postValue(true);
                    emitter.onComplete();
                    return;
                }

                loadMembers(group, emitter, callback);
            }
        }, new Consumer() {
            @Override
            public void accept(Object result) throws Exception {
                handleResult((MemberListResult) result);
            }

            public void handleResult(MemberListResult result) throws Exception {
                membersLiveData.setValue(result);
                onMembersLoaded();
            }
        });
    }

    /**
     * Shared core of both loads, run inside the background task. Extra members from fillMembers go
     * first, then each participant the callback does not exclude gets its sort letter. The sorted
     * list is indexed, handed to onMembersReady, copied into memberList and emitted once.
     */
    private void loadMembers(Group group, ObservableEmitter<MemberListResult> emitter,
                             MemberCallback callback) {
        currentGroup = group;
        if (currentGroup.isExtGroup()) {
            extInfoMap = ExtPersonDao.getInstance().getExtInfoMap(group);
        }

        List<PersonDetail> members = new ArrayList<>();

        // Members added here skip isExcluded and fillSortLetter; compareByPinyin fills any sort
        // letter they lack while sorting.
        callback.fillMembers(group, members);

        for (PersonDetail member : group.paticipant) {
            if (callback.isExcluded(member)) {
                continue;
            }

            fillSortLetter(member);
            members.add(member);
        }
        sort(members);

        Pair<String[], Map<String, Integer>> indexResult = buildSectionIndex(members);
        // Runs after the index is built, so changes it makes to the list reach memberList and the
        // emitted result but not the section index.
        callback.onMembersReady(members);
        // A copy, so search does not scan the same list object the result hands to the UI.
        memberList = new ArrayList<>(members);
        emitter.onNext(new MemberListResult(members, indexResult.second, indexResult.first, extInfoMap));
        emitter.onComplete();
    }

    /**
     * Fills pinyin from the name when pinyin is empty, then takes its first character in upper
     * case as the sort letter. It uses "#" when there is no name or that character is not A to Z.
     * For example, pinyin "li si" gives "L", while an empty name gives pinyin "" and "#".
     */
    protected void fillSortLetter(PersonDetail personDetail) {
        String pinyin = "";
        String sortLetter = "";
        if (TextUtils.isEmpty(personDetail.pinyin)) {
            if (TextUtils.isEmpty(personDetail.name)) {
                pinyin = "";
                sortLetter = "#";
            } else {
                pinyin = PinyinUtils.getPinyin(personDetail.name);
            }
            personDetail.pinyin = pinyin;
        }
        if (!TextUtils.isEmpty(personDetail.pinyin) && TextUtils.isEmpty(sortLetter)) {
            sortLetter = personDetail.pinyin.toUpperCase().substring(0, 1);
        }

        // The regex accepts exactly one ASCII capital, so digits, symbols and non-Latin first
        // characters all fall into the "#" section.
        personDetail.sortLetter = sortLetter.matches("[A-Z]") ? sortLetter : "#";
    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    /**
     * For subclasses that build their own list: stores a copy as the search source and wraps the
     * list with the current extInfoMap.
     */
    protected MemberListResult buildMemberResult(List<PersonDetail> members,
                                                 Pair<String[], Map<String, Integer>> sectionIndex) {
        memberList = new ArrayList<>(members);
        return new MemberListResult(members, sectionIndex.second, sectionIndex.first, extInfoMap);
    }

    public void setGroupAndUser(String groupId, String userId) {
        this.groupId = groupId;
        this.userId = userId;
    }

    /**
     * With neither id set, the error is raised right away with setValue, which LiveData accepts
     * only on the main thread.
     */
    public final void loadData() {
        if (!TextUtils.isEmpty(groupId)) {
            loadGroupMembers(createCallback());
        } else if (!TextUtils.isEmpty(userId)) {
            loadUserMembers(createCallback());
        } else {
            errorLiveData.setValue(true);
        }
    }

    public MutableLiveData<MemberListResult> getMembersLiveData() {
        return membersLiveData;
    }

    public MutableLiveData<MemberSearchResult> getSearchResultLiveData() {
        return searchResultLiveData;
    }

    public MutableLiveData<Boolean> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<Boolean> getWholeListLiveData() {
        return wholeListLiveData;
    }

    /**
     * Called once per load, so each load gets a fresh callback; subclasses override it to exclude,
     * add or post-process members.
     */
    protected MemberCallback createCallback() {
        return new DefaultMemberCallback();
    }

    /**
     * Callback that excludes nobody, adds nobody and ignores the finished list.
     */
    public class DefaultMemberCallback implements MemberCallback {

        protected DefaultMemberCallback() {
        }

        @Override
        public boolean isExcluded(PersonDetail personDetail) {
            return false;
        }

        @Override
        public void fillMembers(Group group, List<PersonDetail> members) {

        }

        @Override
        public void onMembersReady(List<PersonDetail> members) {

        }
    }

    /**
     * Hook run on the group path after membersLiveData has been set.
     */
    protected void onMembersLoaded() {
    }

    /**
     * Hooks called on the loader's background task in this order: fillMembers, then isExcluded for
     * each participant, then onMembersReady with the sorted list.
     */
    public interface MemberCallback {
        @WorkerThread
        boolean isExcluded(PersonDetail personDetail);

        @WorkerThread
        void fillMembers(Group group, List<PersonDetail> members);

        @WorkerThread
        void onMembersReady(List<PersonDetail> members);
    }

    /**
     * Records the first position of each sort letter, so it relies on the list being sorted with
     * equal letters adjacent. Sorted letters A, A, B, # give {A=0, B=2, #=3} and the array [A, B,
     * #], in order of first appearance.
     */
    protected Pair<String[], Map<String, Integer>> buildSectionIndex(List<PersonDetail> sortList) {
        Map<String, Integer> sectionIndexMap = new LinkedHashMap<>();
        for (int i = 0; i < sortList.size(); i++) {
            PersonDetail personDetail = sortList.get(i);
            String sortLetter = personDetail.sortLetter;
            if (!sectionIndexMap.containsKey(sortLetter)) {
                sectionIndexMap.put(sortLetter, i);
            }
        }

        return Pair.create(sectionIndexMap.keySet().toArray(new String[0]), sectionIndexMap);
    }

    /**
     * The keyword must be non-null; it is trimmed and lower-cased before use, so "  Zs " searches
     * for "zs".
     */
    public void search(String keyword) {
        keyword = keyword.trim().toLowerCase();
        latestKeyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword returns memberList itself, not a copy, and sets wholeListLiveData to true.
            // An async result sets it to false.
            searchResultLiveData.setValue(new MemberSearchResult(memberList));
            wholeListLiveData.setValue(true);
            return;
        }

        final String finalKeyword = keyword;
        RxUtils.runAsync(new ObservableOnSubscribe<List<PersonDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PersonDetail>> emitter) throws Exception {
                List<PersonDetail> searchResult = new ArrayList<>();

                // match by name, full pinyin, pinyin initials, then by subclass rules
                for (PersonDetail memberResult : memberList) {
                    // The name test is case sensitive against the lower-cased keyword; only
                    // members failing it go through the pinyin checks below.
                    if (TextUtils.isEmpty(memberResult.name) || !memberResult.name.contains(finalKeyword)) {
                        if (!TextUtils.isEmpty(memberResult.pinyin)) {
                            // Removing spaces lets "zhangsan" or "sanf" match pinyin "zhang san
                            // feng".
                            if (memberResult.pinyin.replace(" ", "").contains(finalKeyword)) {
                                searchResult.add(memberResult);
                                continue;
                            }
                            // The split syllables are cached on the member, so later searches
                            // reuse them.
                            if (memberResult.pinyins == null) {
                                memberResult.pinyins = memberResult.pinyin.split(" ");
                            }
                            if (memberResult.pinyins.length > 0) {
                                StringBuilder sb = new StringBuilder();
                                for (String py : memberResult.pinyins) {
                                    if (py.length() > 0) {
                                        sb.append(py.substring(0, 1));
                                    }
                                }
                                // The initials of "zhang san feng" are "zsf", so "zs" or "sf"
                                // match.
                                if (sb.indexOf(finalKeyword) >= 0) {
                                    searchResult.add(memberResult);
                                    continue;
                                }
                            }
                        }

                        if (!matchesExtra(memberResult, finalKeyword)) {
                            continue;
                        }
                    }
                    // Reached both by a name match and by a matchesExtra match, so each member is
                    // added at most once.
                    searchResult.add(memberResult);
                }
                emitter.onNext(searchResult);
                emitter.onComplete();
            }
        }, new Consumer() {

            @Override
            public void accept(Object results) throws Exception {
                // A search the user has typed past answers too late and is dropped.
                if (!finalKeyword.equals(latestKeyword)) {
                    return;
                }
                wholeListLiveData.setValue(false);
                searchResultLiveData.setValue(new MemberSearchResult((List<PersonDetail>) results));
            }
        });
    }

    /**
     * Subclass hook for other match rules; runs only for members whose name and pinyin did not
     * match.
     */
    protected boolean matchesExtra(PersonDetail personDetail, String keyword) {
        return false;
    }

    /**
     * Collections.sort is stable, so members with equal pinyin keep their input order, extra
     * members from fillMembers ahead of participants.
     */
    protected void sort(List<PersonDetail> members) {
        Collections.sort(members, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByPinyin((PersonDetail) lhs,
                        (PersonDetail) rhs);
            }
        });
    }

    /**
     * Fills missing sort letters first, then compares lower-cased pinyin, with two "#" members
     * also ordered by pinyin. For example, "li si" (L) sorts before "wang wu" (W), and both sort
     * before any member whose letter is "#".
     */
    private int compareByPinyin(final PersonDetail leftPerson,
                                final PersonDetail rightPerson) {
        if (TextUtils.isEmpty(leftPerson.sortLetter)
                || TextUtils.isEmpty(leftPerson.pinyin)) {
            fillSortLetter(leftPerson);
        }
        if (TextUtils.isEmpty(rightPerson.sortLetter)
                || TextUtils.isEmpty(rightPerson.pinyin)) {
            fillSortLetter(rightPerson);
        }
        int res = 0;
        // The same object compares equal without reading pinyin.
        if (leftPerson == rightPerson) {
            res = 0;
        } else if (!TextUtils.equals(leftPerson.sortLetter, "#")
                || !TextUtils.equals(rightPerson.sortLetter, "#")) {
            // "#" entries go after letters
            if (TextUtils.equals(leftPerson.sortLetter, "#")) {
                res = 1;
            } else if (TextUtils.equals(rightPerson.sortLetter, "#")) {
                res = -1;
            } else {
                // Two letter members compare by full pinyin, not by sort letter; since the letter
                // is the pinyin's first character, each letter's members still stay together.
                String pingyin1 = leftPerson.pinyin.toLowerCase();
                String pingyin2 = rightPerson.pinyin.toLowerCase();
                res = pingyin1.compareTo(pingyin2);
            }
        } else {
            String pingyin1 = leftPerson.pinyin.toLowerCase();
            String pingyin2 = rightPerson.pinyin.toLowerCase();
            res = pingyin1.compareTo(pingyin2);
        }
        return res;
    }

}
