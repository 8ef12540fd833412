/*
 * Binds rows of a posts cursor to one of four RecyclerView row layouts: the current user's own
 * posts, and other authors' posts shown in a style chosen by the msgType string. getItemViewType
 * reads each row into a PostItem to pick the type, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder then parses the row's links and attachments JSON and fills the holder,
 * including nested vertical lists for attachments and links. Clicks from the holders and from the
 * nested attachment adapters are all forwarded, tagged with the row position, to the single
 * PostMessageClickListener given at construction.
 */
package com.quabetix.parents;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quabetix.parents.Util.CustomLinearLayoutManager;
import com.quabetix.parents.Util.FileUtility;
import com.quabetix.parents.Util.PermissionUtil;
import com.quabetix.parents.Util.Util;
import com.quabetix.parents.models.CurrentUser;
import com.quabetix.parents.models.PostAttachment;
import com.quabetix.parents.models.PostItem;
import com.quabetix.parents.models.PostLink;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the AttachmentClickListener for every nested PostAttachmentAdapter it creates, so
 * attachment taps come back here before being relayed to the outer listener.
 */
public class CursorRecyclerAdapterPostMessage extends CursorRecyclerAdapter<RecyclerView.ViewHolder>
        implements PostAttachmentAdapter.AttachmentClickListener {

    private static final String TAG = CursorRecyclerAdapterPostMessage.class.getCanonicalName();
    /**
     * Receives every click from every holder. The holders call it without a null check, so a null
     * listener fails on the first click.
     */
    private PostMessageClickListener itemClickListener;
    /**
     * Used for the current-user lookup, the nested adapters and layout managers, the storage
     * permission check and Picasso.
     */
    private Context mContext;

    /**
     * These are the values getItemViewType returns. When none applies it returns 0, and
     * onCreateViewHolder has no case for 0.
     */
    private final static int VIEW_HOLDER_TYPE_1 = 1;  // current user posts
    private final static int VIEW_HOLDER_TYPE_2 = 2;  //Post
    private final static int VIEW_HOLDER_TYPE_3 = 3;  //Post Group
    private final static int VIEW_HOLDER_TYPE_4 = 4;  //Post School


    /**
     * Chooses the layout for posts by other authors: "pm" gives type 2, "um" type 3 and "em" type
     * 4. Any other value gives type 0. It is fixed for the adapter's lifetime.
     */
    private String msgType;


    /**
     * These hold the same strings as the literal keys read while parsing attachments in
     * onBindViewHolder. That parsing uses the literals, not these constants.
     */
    public static final String KEY_DISPLAY_NAME = "displayname";
    public static final String KEY_SAVE_AS_FILENAME = "saveasfilename";
    public static final String KEY_SAVE_AS_THUMB_NAME = "thumbsaveasfilename";


    /**
     * itemClicked comes from the holders' own click handlers, attachmentDownloadClicked only
     * through attachmentClicked, and postAuthorClicked only from the author area of a type 3 row.
     */
    public interface PostMessageClickListener {
        void itemClicked(View v, int position);
        /**
         * The first argument is the row position in the cursor list; attachmentPosition is the
         * index within that post's attachment list.
         */
        void attachmentDownloadClicked(int position, View v, int attachmentPosition);
        void postAuthorClicked(View v, int position);
    }

    /**
     * The cursor goes to the superclass, which exposes it as mCursor for getItemViewType.
     */
    public CursorRecyclerAdapterPostMessage(Context context, Cursor cursor, String msgType,
                              PostMessageClickListener clickListener) {
        super(cursor);
        this.mContext = context;
        this.msgType = msgType;
        itemClickListener = clickListener;
    }


    /**
     * Moves mCursor to the position and decodes the whole row. An author id equal to the current
     * user's id yields type 1 whatever msgType is. For example, with msgType "um" the user's own
     * post gives 1 and another author's post gives 3. A null cursor, a position it cannot move to,
     * or an unknown msgType yields 0.
     */
    @Override
    public int getItemViewType(int position) {


        if (mCursor != null && mCursor.moveToPosition(position)) {
            PostItem postItem = PostItem.fromCursor(mCursor);
            if (postItem.getPostAuthorid().equals(CurrentUser.getInstance(mContext).getUserid())) {
                return VIEW_HOLDER_TYPE_1;
            }
            if (msgType.equals("pm")) {
                return VIEW_HOLDER_TYPE_2;
            } else if (msgType.equals("um")) {
                return VIEW_HOLDER_TYPE_3;
            } else if (msgType.equals("em")) {
                return VIEW_HOLDER_TYPE_4;
            }
        }
        return 0;
    }


    /**
     * Parsing happens before the switch, so all four layouts share the same links and attachments
     * lists. Each bind builds fresh nested adapters and layout managers rather than reusing those
     * already on the recycled holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {


        PostItem postItem = PostItem.fromCursor(cursor);

        // The type is recomputed from the row so that the cast in each switch case matches the
        // holder class onCreateViewHolder made for the same type.
        int itemViewType = getItemViewType(cursor.getPosition());
        ArrayList<PostAttachment> attachments = new ArrayList<PostAttachment>();
        ArrayList<PostLink> links = new ArrayList<PostLink>();

        String attachmentJSONArray, linksJSONArray;
        Log.d(TAG, "Post Msg " + postItem.getPostMsg());
        Log.d(TAG, "Post Links " + postItem.getPostLinks());


        // Links and attachments are parsed in one try block. If link k fails (bad JSON, or a
        // missing "title" or "link"), links keeps its first k entries and the attachment parse
        // never runs, so attachments stays empty.
        try {
            linksJSONArray = postItem.getPostLinks();
            // Each element must be an object with string fields "title" and "link"; getString
            // throws JSONException when either is absent.
            JSONArray linksArray = new JSONArray(linksJSONArray);
            for (int i = 0; i < linksArray.length(); i++) {
                JSONObject postlinkObject = linksArray.getJSONObject(i);
                PostLink postLink = new PostLink();
                postLink.setTitle(postlinkObject.getString("title"));
                postLink.setUrl(postlinkObject.getString("link"));
                links.add(postLink);
            }

            // A null attachments column skips the parse, leaving the list empty, so the nested
            // attachment view is hidden below.
            if (postItem.getPostAttachments() != null) {
                attachmentJSONArray = postItem.getPostAttachments();
                JSONArray attachmentArray = new JSONArray(attachmentJSONArray);

                for (int i = 0; i < attachmentArray.length(); i++) {


                    PostAttachment postAttachment = new PostAttachment();
                    JSONObject postAttachmentJSONObject = attachmentArray.getJSONObject(i);
                    // displayname is optional and defaults to an empty string, while
                    // saveasfilename is required and throws if missing.
                    String displayName = postAttachmentJSONObject.has("displayname") ? postAttachmentJSONObject.getString("displayname") : "";
                    postAttachment.setDisplayName(displayName);
                    postAttachment.setFileName(postAttachmentJSONObject.getString("saveasfilename"));
                    // Only the last path segment is used for the MIME lookup; for example
                    // "a/b/report.pdf" gives "report.pdf".
                    String filename = postAttachmentJSONObject.getString("saveasfilename");
                    File file = new File(filename);
                    String filename_only = file.getName();
                    String type = FileUtility.getMimeType(filename_only);
                    // The "thumb" flag is read only for image types, and getBoolean throws if an
                    // image entry lacks it, which ends parsing for the remaining entries.
                    // Non-image attachments keep PostAttachment's default thumb state.
                    if (type.startsWith("image/")) {
                        postAttachment.setIsThumb(postAttachmentJSONObject.getBoolean("thumb"));
                        if (postAttachment.isThumb()) {
                            // thumbsaveasfilename is optional and becomes an empty string when
                            // absent.
                            String thumb_filename = postAttachmentJSONObject.has("thumbsaveasfilename") ? postAttachmentJSONObject.getString("thumbsaveasfilename") : "";
                            postAttachment.setThumbFilename(thumb_filename);
                        }
                    }
                    attachments.add(postAttachment);
                }
            }
        } catch (JSONException e) {
            // Either exception is only logged, and binding continues with whatever entries were
            // collected before the failure.
            e.printStackTrace();
            Log.d(TAG, "JSON ERROR " + e.getMessage());
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }


        // A type of 0 matches no case, so the holder is left unbound.
        switch (itemViewType) {
            case VIEW_HOLDER_TYPE_1:
                ViewHolder_Type1 vh1 = (ViewHolder_Type1) viewHolder;
                vh1.mytimeTextView.setText(postItem.getPostTime());
                vh1.mymessageTextView.setText(postItem.getPostMsg());
                vh1.mymessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                // Status codes map as follows: "s" hides the icon, "p" shows the pending icon and
                // "f" the failed icon. Any other value leaves the icon as the previous bind of
                // this recycled holder set it.
                String post_status = postItem.getMsgstatus();

                if (post_status.equals("s")) {
                    vh1.msgStatusImageview.setVisibility(View.GONE);
                } else if (post_status.equals("p")) {
                    vh1.msgStatusImageview.setVisibility(View.VISIBLE);
                    vh1.msgStatusImageview.setImageResource(R.drawable.ic_msg_status_pending);
                } else if (post_status.equals("f")) {
                    vh1.msgStatusImageview.setVisibility(View.VISIBLE);
                    vh1.msgStatusImageview.setImageResource(R.drawable.ic_msg_status_failed);
                }

                RecyclerView attachment_list = vh1.attachments_list;
                RecyclerView links_list = vh1.postLinksRecyclerView;
                // The nested adapter gets the row position and this adapter as listener, so a tap
                // on attachment i of row r arrives at attachmentClicked(r, view, i). An empty list
                // hides the nested view instead.
                if (attachments.size() > 0) {
                    attachment_list.setHasFixedSize(true);
                    PostAttachmentAdapter attachmentAdapter = new PostAttachmentAdapter(cursor.getPosition(), attachments, mContext, postItem.getPostColumnid(), postItem.getPostAuthorid(), this);

                    attachment_list.setAdapter(attachmentAdapter);

                    LinearLayoutManager layoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    attachment_list.setLayoutManager(layoutManager);
                    attachment_list.setVisibility(View.VISIBLE);
                } else {
                    attachment_list.setVisibility(View.GONE);
                }

                if (links.size() > 0) {
                    links_list.setHasFixedSize(true);
                    // The link adapter gets the row position and the list but no listener, so link
                    // taps are handled inside that adapter.
                    PostLinkAdapter linkAdapter = new PostLinkAdapter(cursor.getPosition(), links, mContext);
                    links_list.setAdapter(linkAdapter);
                    LinearLayoutManager layoutManagerLinks = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    links_list.setLayoutManager(layoutManagerLinks);
                    links_list.setVisibility(View.VISIBLE);
                } else {
                    links_list.setVisibility(View.GONE);
                }

                break;
            // Same as type 1 without the status icon, for other authors' posts when msgType is
            // "pm".
            case VIEW_HOLDER_TYPE_2:
                ViewHolder_Type2 vh2 = (ViewHolder_Type2) viewHolder;
                vh2.timeTextView.setText(postItem.getPostTime());
                vh2.messageTextView.setText(postItem.getPostMsg());
                vh2.messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                if (attachments.size() > 0) {
                    vh2.attachments_list.setHasFixedSize(true);
                    PostAttachmentAdapter aad = new PostAttachmentAdapter(cursor.getPosition(), attachments, mContext, postItem.getPostColumnid(), postItem.getPostAuthorid(), this);

                    vh2.attachments_list.setAdapter(aad);

                    LinearLayoutManager llm = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    vh2.attachments_list.setLayoutManager(llm);
                    vh2.attachments_list.setVisibility(View.VISIBLE);
                } else {
                    vh2.attachments_list.setVisibility(View.GONE);
                }

                if (links.size() > 0) {
                    vh2.postLinksRecyclerView.setHasFixedSize(true);
                    PostLinkAdapter lad = new PostLinkAdapter(cursor.getPosition(), links, mContext);

                    vh2.postLinksRecyclerView.setAdapter(lad);

                    LinearLayoutManager lm = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    vh2.postLinksRecyclerView.setLayoutManager(lm);
                    vh2.postLinksRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    vh2.postLinksRecyclerView.setVisibility(View.GONE);
                }
                break;
            case VIEW_HOLDER_TYPE_3:
                ViewHolder_Type3 vh3 = (ViewHolder_Type3) viewHolder;
                vh3.grptimeTextView.setText(postItem.getPostTime());
                // Group posts also show the author's name, type and photo.
                vh3.postauthorTextView.setText(postItem.getPostAuthorName());
                vh3.grpmsgTextView.setText(postItem.getPostMsg());
                vh3.grpmsgTextView.setMovementMethod(LinkMovementMethod.getInstance());
                vh3.grpAuthorType.setText(postItem.getPostAuthorType());
                CircleImageView profilePic = vh3.groupUserIcon;
                // A local photo is used only when storage permission is granted, the post's author
                // photo is a valid URL, and a file exists at the path derived from the author id.
                // Every other path sets ic_parent_image, whichever author type it is.
                if (PermissionUtil.hasStoragePermission(mContext)) {
                    if (Util.isValidURL(postItem.getPostAuthorPhoto())) {
                        String photoPath = Util.getPostAuthorProfilePath(postItem.getPostAuthorid());
                        final File f = new File(photoPath);
                        if (f.exists()) {
                            Uri uri = Uri.fromFile(new File(photoPath));
                            // The image is loaded from the local file, resized to 50 by 50 and
                            // center-cropped.
                            Picasso.with(mContext).load(uri).resize(50, 50).centerCrop().into(profilePic);
                        } else {
                            if (postItem.getPostAuthorType().equals("Parent")) {
                                profilePic.setImageResource(R.drawable.ic_parent_image);
                            } else {
                                profilePic.setImageResource(R.drawable.ic_parent_image);
                            }
                        }

                    } else {
                        if (postItem.getPostAuthorType().equals("Parent")) {
                            profilePic.setImageResource(R.drawable.ic_parent_image);
                        } else {
                            profilePic.setImageResource(R.drawable.ic_parent_image);
                        }
                    }
                } else {
                        if (postItem.getPostAuthorType().equals("Parent")) {
                            profilePic.setImageResource(R.drawable.ic_parent_image);
                        } else {
                            profilePic.setImageResource(R.drawable.ic_parent_image);
                        }
                    }

                // The attachment and link lists follow the same show-or-hide rules as in type 1.
                RecyclerView attachment_listgrp = vh3.attachments_list;
                RecyclerView links_listgrp = vh3.postLinksRecyclerView;
                if (attachments.size() > 0) {
                    attachment_listgrp.setHasFixedSize(true);

                    PostAttachmentAdapter adapter = new PostAttachmentAdapter(cursor.getPosition(), attachments, mContext, postItem.getPostColumnid(), postItem.getPostAuthorid(), this);

                    attachment_listgrp.setAdapter(adapter);

                    LinearLayoutManager layoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    attachment_listgrp.setLayoutManager(layoutManager);
                    attachment_listgrp.setVisibility(View.VISIBLE);
                } else {
                    attachment_listgrp.setVisibility(View.GONE);
                }

                if (links.size() > 0) {
                    links_listgrp.setHasFixedSize(true);
                    PostLinkAdapter linkAdapter = new PostLinkAdapter(cursor.getPosition(), links, mContext);

                    links_listgrp.setAdapter(linkAdapter);

                    LinearLayoutManager layoutManagerlink = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    links_listgrp.setLayoutManager(layoutManagerlink);
                    links_listgrp.setVisibility(View.VISIBLE);
                } else {
                    links_listgrp.setVisibility(View.GONE);
                }
                break;
            case VIEW_HOLDER_TYPE_4:
                ViewHolder_Type4 vh4 = (ViewHolder_Type4) viewHolder;
                // The subject line is shown only when non-empty and collapsed with GONE otherwise,
                // so an empty subject takes no space.
                if (postItem.getPostSubject().length() > 0) {
                    vh4.postSubjcetTextView.setVisibility(View.VISIBLE);
                    vh4.postSubjcetTextView.setText(postItem.getPostSubject());
                } else {
                    vh4.postSubjcetTextView.setVisibility(View.GONE);
                }

                // A non-empty reference takes precedence. Otherwise the post target is read as a
                // JSON array of strings joined with ", ", so ["Class 5","Class 6"] gives "Ref:
                // Class 5, Class 6" and an empty array gives "Ref: ". A parse failure leaves the
                // text empty.
                String target_value = "";
                if (postItem.getReference().length() > 0) {
                    target_value = "Ref: " + postItem.getReference();
                } else {
                    try {
                        String post_target = postItem.getPostTarget();
                        JSONArray targetArray = new JSONArray(post_target);
                        String names = "";
                        for (int i = 0; i < targetArray.length(); i++) {
                            if (i == 0) {
                                names += targetArray.getString(i);
                            } else {
                                names += ", " + targetArray.getString(i);
                            }

                        }
                        target_value = "Ref: " + names;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }

                }
                vh4.postTargetTextView.setText(target_value);
                vh4.msgtimeTextView.setText(postItem.getPostTime());
                vh4.schoolmessageTextView.setText(postItem.getPostMsg());


                // The attachment and link lists are handled as in type 1, with this adapter again
                // acting as the attachment listener.
                if (attachments.size() > 0) {
                    vh4.attachments_list.setHasFixedSize(true);
                    PostAttachmentAdapter aad = new PostAttachmentAdapter(cursor.getPosition(), attachments, mContext, postItem.getPostColumnid(), postItem.getPostAuthorid(), this);

                    vh4.attachments_list.setAdapter(aad);

                    LinearLayoutManager llm = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    vh4.attachments_list.setLayoutManager(llm);
                    vh4.attachments_list.setVisibility(View.VISIBLE);
                } else {
                    vh4.attachments_list.setVisibility(View.GONE);
                }

                RecyclerView links_listsch = vh4.postLinksRecyclerView;
                if (links.size() > 0) {
                    links_listsch.setHasFixedSize(true);
                    PostLinkAdapter linkAdapter = new PostLinkAdapter(cursor.getPosition(), links, mContext);

                    links_listsch.setAdapter(linkAdapter);

                    LinearLayoutManager layoutlink = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    links_listsch.setLayoutManager(layoutlink);
                    links_listsch.setVisibility(View.VISIBLE);
                } else {
                    links_listsch.setVisibility(View.GONE);
                }
                break;
        }

    }


    /**
     * Maps each view type to its layout and holder class. Inflating with attachToRoot false lets
     * the RecyclerView add the view itself. Type 0 falls through to return null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder view_holder;
        switch (viewType) {
            case VIEW_HOLDER_TYPE_1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mypost, parent, false);
                view_holder = new ViewHolder_Type1(view);
                return view_holder;
            case VIEW_HOLDER_TYPE_2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post, parent, false);
                view_holder = new ViewHolder_Type2(view);
                return view_holder;
            case VIEW_HOLDER_TYPE_3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_group, parent, false);
                view_holder = new ViewHolder_Type3(view);
                return view_holder;
            case VIEW_HOLDER_TYPE_4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_school, parent, false);
                view_holder = new ViewHolder_Type4(view);
                return view_holder;
        }
        return null;
    }


    /**
     * The message text, attachment list and link list all forward taps to itemClicked.
     */
    public class ViewHolder_Type1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mymessageTextView, mytimeTextView;
        public ImageView msgStatusImageview;
        public RecyclerView attachments_list, postLinksRecyclerView;

        public ViewHolder_Type1(View viewMypost) {
            super(viewMypost);
            mymessageTextView = (TextView) viewMypost.findViewById(R.id.mymessageTextView);
            mytimeTextView = (TextView) viewMypost.findViewById(R.id.mytimeTextView);
            attachments_list = (RecyclerView) viewMypost.findViewById(R.id.post_attachment_recyclerview);
            msgStatusImageview = (ImageView) viewMypost.findViewById(R.id.msg_status_imageview);
            postLinksRecyclerView = (RecyclerView) viewMypost.findViewById(R.id.post_links_recyclerview);
            mymessageTextView.setOnClickListener(this);
            attachments_list.setOnClickListener(this);
            postLinksRecyclerView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition reports the row as currently laid out, matching the row index the
            // listener uses.
            itemClickListener.itemClicked(v, getLayoutPosition());
        }
    }

    public class ViewHolder_Type2 extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView messageTextView, timeTextView;
        public RecyclerView attachments_list, postLinksRecyclerView;

        public ViewHolder_Type2(View viewPost) {
            super(viewPost);
            messageTextView = (TextView) viewPost.findViewById(R.id.messageTextView);
            timeTextView = (TextView) viewPost.findViewById(R.id.timeTextView);
            attachments_list = (RecyclerView) viewPost.findViewById(R.id.post_attachment_recyclerview);
            postLinksRecyclerView = (RecyclerView) viewPost.findViewById(R.id.post_links_recyclerview);
            postLinksRecyclerView.setOnClickListener(this);
            messageTextView.setOnClickListener(this);
            attachments_list.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            itemClickListener.itemClicked(v, getLayoutPosition());
        }
    }

    /**
     * Unlike the other holders, the message text gets no listener here, and the author wrapper is
     * the only view that reports postAuthorClicked.
     */
    public class ViewHolder_Type3 extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView postauthorTextView, grptimeTextView, grpmsgTextView, grpAuthorType;
        public RecyclerView attachments_list, postLinksRecyclerView;
        public CircleImageView groupUserIcon;
        public LinearLayout postuserWrapper;

        public ViewHolder_Type3(View viewPostGroup) {
            super(viewPostGroup);

            grpmsgTextView = (TextView) viewPostGroup.findViewById(R.id.grpmessageTextView);
            grptimeTextView = (TextView) viewPostGroup.findViewById(R.id.grptimeTextView);
            postauthorTextView = (TextView) viewPostGroup.findViewById(R.id.grpusername);
            grpAuthorType = (TextView) viewPostGroup.findViewById(R.id.grpusertype);
            groupUserIcon = (CircleImageView) viewPostGroup.findViewById(R.id.grpuserprofile);
            attachments_list = (RecyclerView) viewPostGroup.findViewById(R.id.post_attachment_recyclerview);
            postuserWrapper = (LinearLayout) viewPostGroup.findViewById(R.id.post_user_wrapper);
            postLinksRecyclerView = (RecyclerView) viewPostGroup.findViewById(R.id.post_links_recyclerview);
            postLinksRecyclerView.setOnClickListener(this);
            postuserWrapper.setOnClickListener(this);
            attachments_list.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Views are told apart by id: the attachment list goes to itemClicked and the author
            // wrapper to postAuthorClicked. Taps on the link list, though registered, match
            // neither branch and produce no callback.
            if (v.getId() == attachments_list.getId()) {
                itemClickListener.itemClicked(v, getLayoutPosition());
            } else if(v.getId() == postuserWrapper.getId()) {
                itemClickListener.postAuthorClicked(v, getLayoutPosition());
            }
        }
    }

    /**
     * The subject, target, message and time views take no listener; only the two nested lists
     * forward to itemClicked.
     */
    public class ViewHolder_Type4 extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView postSubjcetTextView, postTargetTextView, schoolmessageTextView, msgtimeTextView;
        public RecyclerView attachments_list, postLinksRecyclerView;

        public ViewHolder_Type4(View viewPostSchool) {
            super(viewPostSchool);
            postSubjcetTextView = (TextView) viewPostSchool.findViewById(R.id.post_subject);
            postTargetTextView = (TextView) viewPostSchool.findViewById(R.id.post_target);
            schoolmessageTextView = (TextView) viewPostSchool.findViewById(R.id.schoolmessageTextView);
            msgtimeTextView = (TextView) viewPostSchool.findViewById(R.id.timeTextView);
            attachments_list = (RecyclerView) viewPostSchool.findViewById(R.id.post_attachment_recyclerview);
            attachments_list.setOnClickListener(this);
            postLinksRecyclerView = (RecyclerView) viewPostSchool.findViewById(R.id.post_links_recyclerview);
            postLinksRecyclerView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            itemClickListener.itemClicked(v, getLayoutPosition());
        }
    }

    /**
     * Called by the nested PostAttachmentAdapter with the row position it was constructed with.
     * The arguments pass through unchanged, in the listener's order.
     */
    @Override
    public void attachmentClicked(int position, View view, int attachment_position) {
        itemClickListener.attachmentDownloadClicked(position, view, attachment_position);
    }

}
