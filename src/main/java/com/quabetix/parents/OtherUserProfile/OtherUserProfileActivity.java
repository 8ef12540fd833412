/*
 * Shows a read-only profile of another user, built from a JSON string passed in the intent extra
 * "data". onCreate parses that JSON and calls updateUserProfile, which refreshes the locally
 * stored copy of the user through the content provider. It then branches on the top-level "type"
 * ("skt", "pt" or "st"). Each branch fills mDataList with rows and fills a matching list of
 * Sections whose start indexes point into mDataList. UserProfileAdapter draws the rows, and
 * SimpleSectionedRecyclerViewAdapter wraps it to add a header at each section start. Any
 * JSONException stops the rest of the setup, so later steps such as attaching the adapter or
 * loading the photo do not run.
 */
package com.quabetix.parents.OtherUserProfile;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quabetix.parents.ParentForums.SimpleSectionedRecyclerViewAdapter;
import com.quabetix.parents.ParentForums.SimpleSectionedRecyclerViewAdapter.Section;
import com.quabetix.parents.R;
import com.quabetix.parents.Util.CustomLinearLayoutManager;
import com.quabetix.parents.Util.PermissionUtil;
import com.quabetix.parents.Util.Util;
import com.quabetix.parents.analytics.GoogleAnalyticsApplication;
import com.quabetix.parents.contentprovider.DataProvider;
import com.quabetix.parents.rest.DownloadFileService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherUserProfileActivity extends AppCompatActivity {
    private UserProfileAdapter mAdapter;
    /**
     * Rows for the list. This same list object is handed to UserProfileAdapter, which keeps it by
     * reference rather than copying it.
     */
    private List<UserProfileData> mDataList;
    private RecyclerView mRecyclerView;
    private SimpleSectionedRecyclerViewAdapter mSectionedAdapter;
    private TextView company;
    private TextView education;
    private TextView homemaker;
    private TextView industry;
    private TextView name;
    /**
     * Parsed copy of the "data" extra. Both the header fields and the list rows are read from it.
     */
    private JSONObject profileData;
    private CircleImageView profilePhoto;
    private TextView utype;
    private LinearLayout workEducationWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.name = (TextView) findViewById(R.id.user_fullname);
        this.utype = (TextView) findViewById(R.id.user_type);
        // The photo edit control from the shared layout is hidden on this screen.
        findViewById(R.id.edit_profile_photo).setVisibility(View.GONE);
        this.profilePhoto = (CircleImageView) findViewById(R.id.profilepicture);
        this.workEducationWrapper = (LinearLayout) findViewById(R.id.other_user_profile_work_info);
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.other_userprofile_parentscrollview);
        CardView cardView = (CardView) findViewById(R.id.other_user_profile_card_wrapper);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.other_user_list);
        // The list's height changes with the row count, and nested scrolling is off, so the
        // enclosing NestedScrollView scrolls the list together with the header instead of the list
        // scrolling by itself.
        this.mRecyclerView.setHasFixedSize(false);
        this.mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
        this.mRecyclerView.setNestedScrollingEnabled(false);
        this.mDataList = new ArrayList<>();
        String profile = getIntent().getStringExtra("data");
        List<Section> sectionList = new ArrayList<>();
        try {
            this.profileData = new JSONObject(profile);
            // Display name is "fname" + " " + "lname" from the nested "profile" object.
            this.name.setText(this.profileData.getJSONObject("profile").getString("fname") + " " + this.profileData.getJSONObject("profile").getString("lname"));
            String type = this.profileData.getString("type");
            // Runs before any branching, so the local user row and cached photo are refreshed for
            // every type, including unknown ones. It uses the profile id and the top-level "dom"
            // date.
            updateUserProfile(this.profileData.getJSONObject("profile").getString("id"), this.profileData.getString("dom"), this.profileData);
            // Placeholder drawable Picasso shows while the photo loads. It stays 0 for unknown
            // types.
            int placeholder;
            // Teacher case: the work/education block and the card are hidden. Each forum group
            // becomes one section titled "schoolname, area", and each entry of its "fdata" becomes
            // one row holding forum name and subject.
            if (type.equals("skt")) {
                this.utype.setText("Teacher");
                this.profilePhoto.setImageResource(R.drawable.ic_parent_image);
                this.workEducationWrapper.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
                JSONArray forums = this.profileData.getJSONObject("profile").getJSONArray("forums");
                // sectionStart counts the items already in mDataList, so each Section starts
                // where its forum rows begin. Example: fdata lengths 2 and 3 give sections at 0
                // and 2, with 5 rows in all.
                int sectionStart = 0;
                if (forums.length() > 0) {
                    int sectionPosition = 0;
                    while (sectionPosition < forums.length()) {
                        sectionList.add(new Section(sectionStart, forums.getJSONObject(sectionPosition).getString("schoolname") + ", " + forums.getJSONObject(sectionPosition).getString("area")));
                        JSONArray fdata = forums.getJSONObject(sectionPosition).getJSONArray("fdata");
                        sectionStart += fdata.length();
                        for (int i = 0; i < fdata.length(); i++) {
                            UserProfileData userdata = new UserProfileData();
                            userdata.setTeacherSubject(fdata.getJSONObject(i).getString("subject"));
                            userdata.setForumName(fdata.getJSONObject(i).getString("name"));
                            this.mDataList.add(userdata);
                        }
                        sectionPosition++;
                    }
                } else {
                    // An empty forums array shows the empty-forums message. The adapter is still
                    // built over the empty list.
                    findViewById(R.id.Other_user_error_forums_empty).setVisibility(View.VISIBLE);
                }
                this.mAdapter = new UserProfileAdapter(this, this.mDataList, UserProfileAdapter.USER_TYPE_TEACHER, "");
                placeholder = R.drawable.ic_parent_image;
            } else {
                // Parent case: "homemaker" equal to "1" hides industry and company and shows
                // "YES". Any other value hides the homemaker row and fills industry and company
                // instead. Education is shown in both cases.
                if (type.equals("pt")) {
                    this.utype.setText("Parent");
                    this.profilePhoto.setImageResource(R.drawable.ic_parent_image);
                    this.homemaker = (TextView) findViewById(R.id.user_homemaker);
                    this.education = (TextView) findViewById(R.id.user_education);
                    this.industry = (TextView) findViewById(R.id.user_industry);
                    this.company = (TextView) findViewById(R.id.user_company);
                    LinearLayout industrywrapper = (LinearLayout) findViewById(R.id.other_user_industrywrapper);
                    LinearLayout companywrapper = (LinearLayout) findViewById(R.id.other_user_company_wrapper);
                    LinearLayout homemakerwrapper = (LinearLayout) findViewById(R.id.other_user_homemakerwrapper);
                    if (this.profileData.getJSONObject("profile").getString("homemaker").equals("1")) {
                        industrywrapper.setVisibility(View.GONE);
                        companywrapper.setVisibility(View.GONE);
                        homemakerwrapper.setVisibility(View.VISIBLE);
                        this.homemaker.setText("YES");
                    } else {
                        homemakerwrapper.setVisibility(View.GONE);
                        this.industry.setText(this.profileData.getJSONObject("profile").getString("industry"));
                        this.company.setText(this.profileData.getJSONObject("profile").getString("company"));
                    }
                    this.education.setText(this.profileData.getJSONObject("profile").getString("education"));
                    this.workEducationWrapper.setVisibility(View.VISIBLE);
                    // The "children" array here is top-level, not inside "profile". Each entry is
                    // a school group with its own "children" array. forum_itemcount plays the same
                    // role as sectionStart in the teacher case: for example, groups with 1 and 2
                    // children give sections at 0 and 1 and 3 rows. This branch has no empty-list
                    // message.
                    JSONArray junior_parent = this.profileData.getJSONArray("children");
                    int forum_itemcount = 0;
                    for (int sectionPosition = 0; sectionPosition < junior_parent.length(); sectionPosition++) {
                        sectionList.add(new Section(forum_itemcount, junior_parent.getJSONObject(sectionPosition).getString("school") + ", " + junior_parent.getJSONObject(sectionPosition).getString("area")));
                        JSONArray children = junior_parent.getJSONObject(sectionPosition).getJSONArray("children");
                        forum_itemcount += children.length();
                        for (int childPosition = 0; childPosition < children.length(); childPosition++) {
                            UserProfileData userdata = new UserProfileData();
                            // Each child's "forums" and "profile" are stored as raw JSON strings.
                            // UserProfileAdapter parses them when a row is bound.
                            userdata.setSt_forums(children.getJSONObject(childPosition).getString("forums"));
                            userdata.setSt_profile(children.getJSONObject(childPosition).getString("profile"));
                            this.mDataList.add(userdata);
                        }
                    }
                    // Passes the "profile" object as a string; the adapter stores it in its
                    // profileData field.
                    this.mAdapter = new UserProfileAdapter(this, this.mDataList, UserProfileAdapter.USER_TYPE_PARENT, this.profileData.getString("profile"));
                    placeholder = R.drawable.ic_parent_image;
                } else if (type.equals("st")) {
                    this.utype.setText("Student");
                    this.profilePhoto.setImageResource(R.drawable.ic_parent_image);
                    this.workEducationWrapper.setVisibility(View.GONE);
                    cardView.setVisibility(View.GONE);
                    JSONArray sc_school = this.profileData.getJSONObject("profile").getJSONArray("schoolchildren");
                    int sectionStart = 0;
                    if (sc_school.length() > 0) {
                        int sectionPosition = 0;
                        while (sectionPosition < sc_school.length()) {
                            sectionList.add(new Section(sectionStart, sc_school.getJSONObject(sectionPosition).getString("school") + ", " + sc_school.getJSONObject(sectionPosition).getString("area")));
                            sectionStart++;
                            JSONObject st_profile = sc_school.getJSONObject(sectionPosition).getJSONObject("child_profile");
                            UserProfileData userData = new UserProfileData();
                            userData.setStudentName(st_profile.getString("fname") + " " + st_profile.getString("lname"));
                            userData.setGender(st_profile.getString("gender"));
                            JSONArray sc_forums = sc_school.getJSONObject(sectionPosition).getJSONArray("child_forums");
                            // Every forum name is followed by a newline. Two forums "a" and "b"
                            // give "a\nb\n"; no forums gives "".
                            String forums = "";
                            for (int j = 0; j < sc_forums.length(); j++) {
                                forums += sc_forums.getJSONObject(j).getString("name") + "\n";
                            }
                            userData.setForumName(forums);
                            this.mDataList.add(userData);
                            sectionPosition++;
                        }
                    } else {
                        findViewById(R.id.Other_user_error_forums_empty).setVisibility(View.VISIBLE);
                    }
                    this.mAdapter = new UserProfileAdapter(this, this.mDataList, UserProfileAdapter.USER_TYPE_STUDENT, "");
                    placeholder = R.drawable.ic_parent_image;
                } else {
                    // Any other type sets no label and builds no rows, sections or adapter.
                    placeholder = 0;
                }
            }
            // Section headers are inflated from my_forums_section, and each title goes into
            // my_forum_section_title.
            this.mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(this, R.layout.my_forums_section, R.id.my_forum_section_title, this.mAdapter);
            this.mSectionedAdapter.setSections(sectionList.toArray(new Section[sectionList.size()]));
            this.mRecyclerView.setAdapter(this.mSectionedAdapter);
            // The photo is fetched only for a valid URL, resized to 90x90. Otherwise the image set
            // in the branch stays.
            if (URLUtil.isValidUrl(this.profileData.getJSONObject("profile").getString("photo"))) {
                Picasso.with(this).load(this.profileData.getJSONObject("profile").getString("photo")).placeholder(placeholder).resize(90, 90).into(this.profilePhoto);
            }
        } catch (JSONException e) {
            // The exception is only logged. Views filled before the failing key keep their values,
            // and the rest of the screen stays as the layout defines it.
            e.printStackTrace();
        }
        nestedScrollView.smoothScrollBy(0, 0);
    }

    // Refreshes the cached user row and profile photo when the server's modification date differs
    private void updateUserProfile(String userId, String updatedDate, JSONObject profileJSONData) {
        // Looks up the cached row by uid, reading only its "dom" and "id". If there is no row,
        // nothing is updated or downloaded.
        Cursor userCursor = getContentResolver().query(DataProvider.CONTENT_URI_POST_USER, new String[]{"dom", "id"}, "uid=?", new String[]{userId}, null);
        if (userCursor.moveToFirst()) {
            String oldDate = userCursor.getString(userCursor.getColumnIndex("dom"));
            // Equal dates mean the cached row is current, so no write and no download happen.
            if (!oldDate.equals(updatedDate)) {
                ContentValues values = new ContentValues();
                try {
                    values.put("type", profileJSONData.getString("type"));
                    values.put("htkn", profileJSONData.getJSONObject("profile").getString("htkn"));
                    values.put("name", profileJSONData.getJSONObject("profile").getString("fname") + " " + profileJSONData.getJSONObject("profile").getString("lname"));
                    values.put("photo", profileJSONData.getJSONObject("profile").getString("photo"));
                    values.put("dom", profileJSONData.getString("dom"));
                    // Writes type, htkn, name, photo and the new dom back to the same uid row. The
                    // next visit with the same date then skips this block.
                    getApplicationContext().getContentResolver().update(DataProvider.CONTENT_URI_POST_USER, values, "uid=?", new String[]{userId});
                    String photoUrl = profileJSONData.getJSONObject("profile").getString("photo");
                    // With a valid URL and storage permission, DownloadFileService is started with
                    // the URL as its data, action extra 103, and the per-user path from
                    // Util.getPostAuthorProfilePath as its destination. Without permission,
                    // nothing is fetched and any old file stays. An invalid URL instead deletes
                    // the cached file, so no old photo remains.
                    if (Util.isValidURL(photoUrl)) {
                        if (PermissionUtil.hasStoragePermission(getApplicationContext())) {
                            Intent download_service_intent = new Intent(this, DownloadFileService.class);
                            download_service_intent.setData(Uri.parse(photoUrl));
                            download_service_intent.putExtra("com.pasonet.quabetix.rest.EXTRA_ACTION", 103);
                            download_service_intent.putExtra("com.quabetix.DownloadFileService.EXTRA_DEST_FILE", Util.getPostAuthorProfilePath(userId));
                            startService(download_service_intent);
                        }
                    } else {
                        File f = new File(Util.getPostAuthorProfilePath(userId));
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
        // Reached on every path that does not throw, so the cursor is closed whether or not a row
        // matched.
        userCursor.close();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's Up/home item is handled here, by closing the screen. Other items go
        // to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    public void onResume() {
        super.onResume();
        // Logs a screen view named "UserProfileScreen" on each resume, not only on first creation.
        GoogleAnalyticsApplication.getInstance().trackScreenView(this, "UserProfileScreen");
    }
}
