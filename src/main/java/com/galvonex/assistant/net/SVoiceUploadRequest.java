/*
 * Sends one file as form fields: the user's open id, the file name and the whole file
 * Base64-encoded. The server's fileId string from the reply is the result. It is built with a null
 * callback. The file is read in full each time getParams runs, so its bytes and their encoded text
 * are in memory together.
 */
package com.galvonex.assistant.net;

import android.util.Base64;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Uploads one picked image for a card's picture event; the result is the server's file id.
 */
public class SVoiceUploadRequest extends Request<String> {
    private final File file;

    public SVoiceUploadRequest(File file) {
        super(Method.POST, UrlUtils.createApiUrl("/assistant/upload"), null);
        this.file = file;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("openId", Me.get().open_eid);
        params.put("name", file.getName());
        try {
            // NO_WRAP keeps the encoded text free of line breaks, so it goes as one form value.
            params.put("data", Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.NO_WRAP));
        } catch (IOException e) {
            params.put("data", null);
        }
        return params;
    }

    @Override
    protected String parse(String s) throws ParseException {
        try {
            // getString, unlike optString, throws when fileId is missing, so a reply without it
            // ends as a ParseException.
            return new JSONObject(s).getString("fileId");
        } catch (JSONException e) {
            throw new ParseException("bad upload reply", e);
        }
    }
}
