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
import android.widget.ImageButton;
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

/**
 * Shows another user's profile from the JSON string in the "data" extra. The "type" field picks
 * the layout: "skt" is a teacher, "pt" a parent, "st" a student.
 */
public class OtherUserProfileActivity extends AppCompatActivity {
    private UserProfileAdapter mAdapter;
    private List<UserProfileData> mDataList;
    private RecyclerView mRecyclerView;
    private SimpleSectionedRecyclerViewAdapter mSectionedAdapter;
    private TextView company;
    private TextView education;
    private TextView homemaker;
    private TextView industry;
    private TextView name;
    private JSONObject profileData;
    private CircleImageView profilePhoto;
    private TextView utype;
    private LinearLayout workEducationWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        List<Section> sectionList;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.name = (TextView) findViewById(R.id.user_fullname);
        this.utype = (TextView) findViewById(R.id.user_type);
        ((ImageButton) findViewById(R.id.edit_profile_photo)).setVisibility(View.GONE);
        this.profilePhoto = (CircleImageView) findViewById(R.id.profilepicture);
        this.workEducationWrapper = (LinearLayout) findViewById(R.id.other_user_profile_work_info);
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.other_userprofile_parentscrollview);
        CardView cardView = (CardView) findViewById(R.id.other_user_profile_card_wrapper);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.other_user_list);
        this.mRecyclerView.setHasFixedSize(false);
        this.mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
        // Nested scrolling is off, so the list moves with the surrounding NestedScrollView instead
        // of scrolling on its own.
        this.mRecyclerView.setNestedScrollingEnabled(false);
        this.mDataList = new ArrayList();
        String profile = getIntent().getStringExtra("data");
        List<Section> sectionList2 = new ArrayList();
        try {
            this.profileData = new JSONObject(profile);
            this.name.setText(this.profileData.getJSONObject("profile").getString("fname") + " " + this.profileData.getJSONObject("profile").getString("lname"));
            String type = this.profileData.getString("type");
            // The cache refresh runs before the layout is filled. Any missing key from here on
            // throws JSONException, which jumps to the catch and leaves the rest of the screen
            // unfilled.
            updateUserProfile(this.profileData.getJSONObject("profile").getString("id"), this.profileData.getString("dom"), this.profileData);
            int sectionNumber;
            int placeholder;
            if (type.equals("skt")) {
                this.utype.setText("Teacher");
                this.profilePhoto.setImageResource(R.drawable.ic_parent_image);
                this.workEducationWrapper.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
                JSONArray forums = this.profileData.getJSONObject("profile").getJSONArray("forums");
                // sectionNumber counts the items already in mDataList, so each Section starts
                // where its forum rows begin. Example: fdata lengths 2 and 3 give sections at 0
                // and 2, with 5 rows in all.
                sectionNumber = 0;
                if (forums.length() > 0) {
                    int sectionPosition = 0;
                    while (sectionPosition < forums.length()) {
                        // sectionList and sectionList2 always refer to the same list.
                        sectionList = sectionList2;
                        sectionList.add(new Section(sectionNumber, forums.getJSONObject(sectionPosition).getString("schoolname") + ", " + forums.getJSONObject(sectionPosition).getString("area")));
                        JSONArray fdata = forums.getJSONObject(sectionPosition).getJSONArray("fdata");
                        sectionNumber += fdata.length();
                        for (int i = 0; i < fdata.length(); i++) {
                            UserProfileData userdata = new UserProfileData();
                            userdata.setTeacherSubject(fdata.getJSONObject(i).getString("subject"));
                            userdata.setForumName(fdata.getJSONObject(i).getString("name"));
                            this.mDataList.add(userdata);
                        }
                        sectionPosition++;
                    }
                    sectionList = sectionList2;
                } else {
                    sectionList = sectionList2;
                    ((TextView) findViewById(R.id.Other_user_error_forums_empty)).setVisibility(View.VISIBLE);
                }
                this.mAdapter = new UserProfileAdapter(this, this.mDataList, UserProfileAdapter.USER_TYPE_TEACHER, "");
                placeholder = R.drawable.ic_parent_image;
            } else {
                int i2;
                sectionList = sectionList2;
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
                    // A homemaker value of "1" hides the industry and company rows and shows the
                    // homemaker row instead.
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
                    // "children" holds one entry per school, and each has its own "children"
                    // array. Each child becomes one row, and each section starts at the count of
                    // rows before it. Example: schools with 1 and 2 children give sections at 0
                    // and 1.
                    JSONArray junior_parent = this.profileData.getJSONArray("children");
                    int forum_itemcount = 0;
                    for (i2 = 0; i2 < junior_parent.length(); i2++) {
                        sectionList.add(new Section(forum_itemcount, junior_parent.getJSONObject(i2).getString("school") + ", " + junior_parent.getJSONObject(i2).getString("area")));
                        JSONArray children = junior_parent.getJSONObject(i2).getJSONArray("children");
                        forum_itemcount += children.length();
                        for (sectionNumber = 0; sectionNumber < children.length(); sectionNumber++) {
                            UserProfileData userdata2 = new UserProfileData();
                            // The child's forums and profile are stored as raw JSON strings. The
                            // adapter parses them when it binds the row.
                            userdata2.setSt_forums(children.getJSONObject(sectionNumber).getString("forums"));
                            userdata2.setSt_profile(children.getJSONObject(sectionNumber).getString("profile"));
                            this.mDataList.add(userdata2);
                        }
                    }
                    this.mAdapter = new UserProfileAdapter(this, this.mDataList, UserProfileAdapter.USER_TYPE_PARENT, this.profileData.getString("profile"));
                    placeholder = R.drawable.ic_parent_image;
                } else if (type.equals("st")) {
                    this.utype.setText("Student");
                    this.profilePhoto.setImageResource(R.drawable.ic_parent_image);
                    this.workEducationWrapper.setVisibility(View.GONE);
                    cardView.setVisibility(View.GONE);
                    JSONArray sc_school = this.profileData.getJSONObject("profile").getJSONArray("schoolchildren");
                    // Each student school adds exactly one row, so the section start goes up by 1.
                    // Example: 3 schools give sections at 0, 1 and 2.
                    i2 = 0;
                    if (sc_school.length() > 0) {
                        sectionNumber = 0;
                        while (sectionNumber < sc_school.length()) {
                            sectionList.add(new Section(i2, sc_school.getJSONObject(sectionNumber).getString("school") + ", " + sc_school.getJSONObject(sectionNumber).getString("area")));
                            i2++;
                            JSONObject st_profile = sc_school.getJSONObject(sectionNumber).getJSONObject("child_profile");
                            st_profile.getString("fname");
                            UserProfileData userData = new UserProfileData();
                            userData.setStudentName(st_profile.getString("fname") + " " + st_profile.getString("lname"));
                            userData.setGender(st_profile.getString("gender"));
                            JSONArray sc_forums = sc_school.getJSONObject(sectionNumber).getJSONArray("child_forums");
                            // Every forum name is followed by "\n", trailing one included. No
                            // forums gives "".
                            String forums = "";
                            for (int j = 0; j < sc_forums.length(); j++) {
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(forums);
                                StringBuilder stringBuilder2 = new StringBuilder();
                                stringBuilder2.append(sc_forums.getJSONObject(j).getString("name"));
                                stringBuilder2.append("\n");
                                stringBuilder.append(stringBuilder2.toString());
                                forums = stringBuilder.toString();
                            }
                            userData.setForumName(forums);
                            this.mDataList.add(userData);
                            sectionNumber++;
                        }
                    } else {
                        ((TextView) findViewById(R.id.Other_user_error_forums_empty)).setVisibility(View.VISIBLE);
                    }
                    this.mAdapter = new UserProfileAdapter(this, this.mDataList, UserProfileAdapter.USER_TYPE_STUDENT, "");
                    placeholder = R.drawable.ic_parent_image;
                } else {
                    placeholder = 0;
                }
            }
            Section[] dummy = new Section[sectionList.size()];
            this.mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(this, R.layout.my_forums_section, R.id.my_forum_section_title, this.mAdapter);
            // toArray fills the correctly sized array, so the sections keep the order in which
            // they were added.
            this.mSectionedAdapter.setSections((Section[]) sectionList.toArray(dummy));
            this.mRecyclerView.setAdapter(this.mSectionedAdapter);
            // The remote photo is loaded only for a valid URL. Otherwise the ic_parent_image set
            // above remains.
            if (URLUtil.isValidUrl(this.profileData.getJSONObject("profile").getString("photo"))) {
                Picasso.with(this).load(this.profileData.getJSONObject("profile").getString("photo")).placeholder(placeholder).resize(90, 90).into(this.profilePhoto);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nestedScrollView.smoothScrollBy(0, 0);
    }

    // Refreshes the cached user row and profile photo when the server's modification date differs
    private void updateUserProfile(String userId, String updatedDate, JSONObject profileJSONData) {
        String OLD_Date;
        // The cached user row is matched on "uid". When no row exists, nothing is inserted or
        // updated.
        Cursor groupsCursor = getContentResolver().query(DataProvider.CONTENT_URI_POST_USER, new String[]{"dom", "id"}, "uid=?", new String[]{userId}, null);
        if (groupsCursor.moveToFirst()) {
            OLD_Date = groupsCursor.getString(groupsCursor.getColumnIndex("dom"));
            // Any difference in the "dom" string causes a refresh. The values are compared as
            // text, not as ordered dates.
            if (!OLD_Date.equals(updatedDate)) {
                ContentValues values = new ContentValues();
                try {
                    values.put("type", profileJSONData.getString("type"));
                    String str = "profile";
                    values.put("htkn", profileJSONData.getJSONObject(str).getString("htkn"));
                    values.put("name", profileJSONData.getJSONObject(str).getString("fname") + " " + profileJSONData.getJSONObject(str).getString("lname"));
                    values.put("photo", profileJSONData.getJSONObject(str).getString("photo"));
                    values.put("dom", profileJSONData.getString("dom"));
                    // The update runs only after every field above was read. A single missing key
                    // throws first, so no partial row is written.
                    getApplicationContext().getContentResolver().update(DataProvider.CONTENT_URI_POST_USER, values, "uid=?", new String[]{userId});
                    String photoUrl = profileJSONData.getJSONObject(str).getString("photo");
                    if (Util.isValidURL(photoUrl)) {
                        // Without storage permission, the row is updated but the cached photo file
                        // is left as it was.
                        if (PermissionUtil.hasStoragePermission(getApplicationContext())) {
                            Intent download_service_intent = new Intent(this, DownloadFileService.class);
                            download_service_intent.setData(Uri.parse(photoUrl));
                            download_service_intent.putExtra("com.pasonet.quabetix.rest.EXTRA_ACTION", 103);
                            download_service_intent.putExtra("com.quabetix.DownloadFileService.EXTRA_DEST_FILE", Util.getPostAuthorProfilePath(userId));
                            startService(download_service_intent);
                        }
                    } else {
                        // With no usable URL, the cached file is deleted so lists that check for
                        // it, like UserListAdapter, show the default icon.
                        File f = new File(Util.getPostAuthorProfilePath(userId));
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
        groupsCursor.close();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up/home item is handled here, and it just closes the screen.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    public void onResume() {
        super.onResume();
        GoogleAnalyticsApplication.getInstance().trackScreenView(this, "UserProfileScreen");
    }
}
