package com.galvonex.checkin.homepage.map;

import com.galvonex.checkin.homepage.presenter.CheckinMapPresenter;

/**
 * An update of the check-in map's centre.
 */
public class MapCenterUpdate {

    /** The screen's name for the map's centre callback. */
    public interface Listener extends CheckinMapPresenter.OnCenterChangedListener {
    }
}
