/*
 * Shows a lesson's chapters as a tappable list and passes a tapped chapter's resources on to
 * ResourcesActivity. onCreate reads a JSON string, a title, a hex toolbar color and a grade label
 * from the launching intent. It tints the app bar with that color and turns data.chapters into
 * Chapter objects, attaching to each the resources string found under its id in data.resources.
 * The parsed JSONObject, the color and the grade stay in fields so that chapterItemClicked can
 * forward them. ChaptersAdapter draws the rows and calls chapterItemClicked with the tapped
 * position.
 */
package com.quabetix.parents.lessons;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quabetix.parents.ParentForums.DividerItemDecoration;
import com.quabetix.parents.R;
import com.quabetix.parents.analytics.GoogleAnalyticsApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChaptersActivity extends AppCompatActivity implements ChaptersAdapter.ChapterItemClickListener {

    private final static String TAG = ChaptersActivity.class.getName();
    public static final String EXTRA_DATA = "ChapterData";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_COLOR = "toolbarColor";
    /**
     * Intent extra keys read in onCreate; the color value goes straight into Color.parseColor, so
     * it must be a string that method accepts, such as "#RRGGBB".
     */
    public static final String EXTRA_GRADE="ChaptersActivity.Grade";

    private RecyclerView chaptersRecyclerview;
    private ChaptersAdapter mAdpater;
    private List<Chapter> chapterList;
    /**
     * Whole parsed payload, kept after onCreate so chapterItemClicked can read data.topics again
     * without reparsing.
     */
    private JSONObject data;
    private String color;
    private String grade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters);
        final String chapterData=getIntent().getStringExtra(EXTRA_DATA);
        String title=getIntent().getStringExtra(EXTRA_TITLE);
         color=getIntent().getStringExtra(EXTRA_COLOR);
          grade=getIntent().getStringExtra(EXTRA_GRADE);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        TextView gradeTip=(TextView)findViewById(R.id.grade_tip);
        AppBarLayout appBarLayout=(AppBarLayout)findViewById(R.id.appbarlayout);
        CollapsingToolbarLayout collapsingToolbarLayout=(CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
        // One color tints both the collapsing scrim and the app bar background, so the two match
        // when the toolbar collapses.
        collapsingToolbarLayout.setContentScrimColor(Color.parseColor(color));
        appBarLayout.setBackgroundColor(Color.parseColor(color));
        gradeTip.setText(grade);
        chaptersRecyclerview=(RecyclerView)findViewById(R.id.chapterRecyclerview);
        chaptersRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        chaptersRecyclerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        chapterList=new ArrayList<>();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        try {
            data=new JSONObject(chapterData);
            JSONArray jsonChapterArray=data.getJSONObject("data").getJSONArray("chapters");
            for(int i=0;i<jsonChapterArray.length();i++){
                  Chapter chapter=new Chapter();
                 chapter.setId(jsonChapterArray.getJSONObject(i).getString("id"));
                chapter.setName(jsonChapterArray.getJSONObject(i).getString("name"));
                // Resources are optional per chapter: with chapters c1 and c2 and a resources
                // object holding only "c1", c2 keeps a null resources value. If data has no
                // resources object at all, getJSONObject throws and the whole list is lost.
                if(data.getJSONObject("data").getJSONObject("resources").has(chapter.getId())){
                  // getString returns the value as text, so an array or object stored under the id
                  // is kept as its JSON text and parsed again in ResourcesActivity.
                  chapter.setResources(data.getJSONObject("data").getJSONObject("resources").getString(chapter.getId()));
                }
                chapterList.add(chapter);
            }
            // Only reached if every chapter parsed. A single JSONException leaves the adapter
            // unset and the screen empty, and a toast says the lesson has no content.
            mAdpater=new ChaptersAdapter(this,chapterList,color,this);
            chaptersRecyclerview.setAdapter(mAdpater);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ChaptersActivity.this, getString(R.string.error_lesson_content_empty), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from ResourcesActivity counts as another view of
        // this screen.
        GoogleAnalyticsApplication.getInstance().trackScreenView(ChaptersActivity.this,"LessonChapterScreen");
    }
    /**
     * The toolbar's up arrow acts like the back button and returns to the screen below.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void chapterItemClicked(View view, int pos) {
      // pos comes from getLayoutPosition in ChaptersAdapter and indexes the same list the adapter
      // draws; a null resources value means the chapter had no entry and only the toast is shown.
      if(chapterList.get(pos).getResources()!=null) {
          Intent resources = null;
          try {
              resources = new Intent(this, ResourcesActivity.class);
              // The topics of all resources are forwarded, and ResourcesActivity later picks one
              // resource's entry by id. If data has no topics key, getString throws, the catch
              // only logs, and nothing opens.
              resources.putExtra(ResourcesActivity.EXTRA_TOPICS_DATA, data.getJSONObject("data").getString("topics"));
              resources.putExtra(ResourcesActivity.EXTRA_RESOURCE_DATA, chapterList.get(pos).getResources());
              resources.putExtra(ResourcesActivity.EXTRA_TITLE, chapterList.get(pos).getName());
              resources.putExtra(ResourcesActivity.EXTRA_COLOR, color);
              // Color and grade are passed on so the next screen keeps the same tint and grade
              // label.
              resources.putExtra(ResourcesActivity.EXTRA_GRADE, grade);
              startActivity(resources);
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }else{
          Toast.makeText(ChaptersActivity.this, getString(R.string.error_lesson_content_empty), Toast.LENGTH_LONG).show();
      }
    }


}
