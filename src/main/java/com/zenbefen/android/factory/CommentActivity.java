/*
 * Lists and posts comments on one item. onCreate binds the views and an adapter over the comments
 * list, then loadComments GETs the list url with the item's keys as query parameters and refills
 * that list in place. send posts the same keys with the typed text and user name to the create
 * url. On success it resets the editor and calls loadComments again, so a new comment shows up
 * only through the server's fresh list, never as a locally added row. The views must be bound in
 * onCreate before either request's callback touches them.
 */
package com.zenbefen.android.factory;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Go2Util's "Comment" screen: the comments of the item in the bundle ("cmid" and its ids, as the
 * count query sends them) from the content server (api "comment/list_url"), and a box to write one
 * (sent to "comment/create_url"). "toCreate" opens the box at once; otherwise a tap on it does.
 */
public class CommentActivity extends BaseSimpleActivity {
    /**
     * Both the list query and the create form carry all five keys, even those the bundle lacks.
     */
    private static final String[] ITEM_KEYS = {"cmid", "app_uniqueid", "mod_uniqueid", "content_id", "column_id"};
    /**
     * The order matches the three view ids given to the adapter: username fills comment_user,
     * content fills comment_content, create_time fills comment_time.
     */
    private static final String[] FIELDS = {"username", "content", "create_time"};
    /**
     * The adapter keeps this reference, so the list is cleared and refilled but never replaced.
     */
    private final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;
    private View writeBox, editLayout;
    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = getLayoutInflater().inflate(R.layout.comment_list, null);
        content.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
        setContentView(content);
        actionBar.setTitle(getString(R.string.comment_title));
        ListView list = (ListView) content.findViewById(R.id.comment_list);
        // The empty view shows while there are no rows, which includes the time before the first
        // reply arrives.
        list.setEmptyView(content.findViewById(R.id.comment_empty));
        adapter = new SimpleAdapter(this, comments, R.layout.comment_item, FIELDS,
                new int[]{R.id.comment_user, R.id.comment_content, R.id.comment_time});
        list.setAdapter(adapter);
        writeBox = content.findViewById(R.id.comment_write);
        editLayout = content.findViewById(R.id.comment_edit_layout);
        edit = (EditText) content.findViewById(R.id.comment_edit);
        writeBox.setOnClickListener(v -> openEditor());
        content.findViewById(R.id.comment_send).setOnClickListener(v -> send());
        // With toCreate the editor opens before the list has loaded.
        if (bundle.getBoolean("toCreate")) openEditor();
        loadComments();
    }

    private Map<String, String> itemParams() {
        Map<String, String> map = new HashMap<String, String>();
        // A missing key becomes "" rather than null, so every key still reaches the query and the
        // form.
        for (String key : ITEM_KEYS) map.put(key, bundle.getString(key, ""));
        return map;
    }

    private void loadComments() {
        Uri.Builder url = Uri.parse(ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/list_url")).buildUpon();
        // Each key becomes one query parameter, for example cmid=12&content_id=34, in HashMap
        // order.
        for (Map.Entry<String, String> e : itemParams().entrySet()) url.appendQueryParameter(e.getKey(), e.getValue());
        mDataRequestUtil.request(url.build().toString(), response -> {
            try {
                JSONArray array = new JSONArray(response);
                // The list is cleared only after the reply parses as a JSON array, so a reply that
                // is not an array keeps the earlier rows on screen.
                comments.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject c = array.getJSONObject(i);
                    Map<String, String> row = new HashMap<String, String>();
                    // optString gives "" for a missing field, so every row holds all three keys.
                    for (String field : FIELDS) row.put(field, c.optString(field));
                    comments.add(row);
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                ValidateHelper.showFailureError(mActivity, e.getMessage());
            }
        }, error -> ValidateHelper.showFailureError(mActivity, error));
    }

    private void openEditor() {
        // The write box and the edit layout swap places here; send's success callback swaps them
        // back.
        writeBox.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        edit.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(edit, 0);
    }

    /** Sends the box's text as the signed-in user's (Variable) comment, then lists the comments again. */
    private void send() {
        String text = edit.getText().toString().trim();
        // Blank or whitespace-only text sends nothing, because the text was trimmed first.
        if (text.isEmpty()) return;
        Map<String, String> form = itemParams();
        form.put("content", text);
        form.put("username", Variable.SETTING_USER_NAME);
        mDataRequestUtil.post(ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/create_url"), form, response -> {
            // The editor is cleared, closed and the keyboard hidden before the reload.
            edit.setText("");
            editLayout.setVisibility(View.GONE);
            writeBox.setVisibility(View.VISIBLE);
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit.getWindowToken(), 0);
            loadComments();
        }, error -> ValidateHelper.showFailureError(mActivity, error));
    }
}
