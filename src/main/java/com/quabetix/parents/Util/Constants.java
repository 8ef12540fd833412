/*
 * Shared string values used across the app: preference keys, user type codes, ordering clauses, an
 * intent extra name, GA_ screen and event labels, and the document file extensions and MIME types.
 * The class holds no behaviour and only groups values read as static fields. Changing a key's
 * string, rather than its constant name, means data already stored under the old key is no longer
 * found through it.
 */
package com.quabetix.parents.Util;

public class Constants {

	/**
	 * This is the name of the preferences file, and the PREF_ values below are entry names within
	 * it. The values differ in style, so copy each one exactly rather than deriving it from the
	 * constant name.
	 */
	public static final String PREF_QUABETIX = "quabetix_pref";
	public static final String PREF_USER_ID = "USER_ID";
	public static final String PREF_SCHOOL = "SCHOOL_PREF";
	public static final String PREF_GRADE_SELECTION = "gradeselection";
	public static final String PREF_PERMISSION = "permission";
	public static final String PREF_LOGGED_IN_USER = "LOGGED_IN_USER";
	public static final String PREF_NETWORK_NOT_CONNECTED = "networkNotConnected";
	public static final String PREF_MSG_WORKER_LAST_RUN_TIME = "msgWorkerLastRunTime";
	public static final String PREF_LAST_LESSON_FETCH_DATE = "lessondate";
	public static final String PREF_SYNC_USER_PROFILE = "sync_user_profile";
	public static final String PREF_NOTIFICATION_SOUND = "notificationSound";
	public static final String PREF_OS_UPGRADE = "deviceOsUpgrade";
	public static final String PREF_EVENT = "event";
	public static final String PREF_RANDOM_UUID = "randomUuid";
	public static final String PREF_APP_UPGRADE_VERSION_CODE = "versionCode";
	public static final String REGISTRATION_COMPLETE = "registrationComplete";
	public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
	/**
	 * These are short codes for the parent, teacher and student user types. Code holding these
	 * codes depends on the exact strings, so the constant names can change but the values cannot.
	 */
	public static final String USER_TYPE_PARENT = "pt";
	public static final String USER_TYPE_TEACHER = "skt";
	public static final String USER_TYPE_STUDENT = "st";
	/**
	 * These are ordering clauses written as a column followed by a direction, in SQL ORDER BY
	 * form. SORT_POST_MSG and SORT_LATEST_MSG hold identical text, so both sort descending on dop.
	 */
	public static final String SORT_POST_MSG = "dop DESC";
	public static final String SORT_LATEST_MSG = "dop DESC";
	public static final String SORT_BY_THREADCOUNT = "threadcount DESC";
	public static final String FETCHED_ALL_POSTS = "fetchedallposts";
	/**
	 * The LATEST_ and OLD_ keys form two pairs, each naming a post id and a dom value. The four
	 * strings must stay distinct or one pair overwrites the other.
	 */
	public static final String LATEST_POST_ID_PREF = "lpostid";
	public static final String LATEST_POST_DOC_PREF = "lpostdom";
	public static final String OLD_POST_ID_PREF = "opostid";
	public static final String OLD_POST_DOC_PREF = "opostdom";
	public static final String INTENT_EXTRA_PARAM = "extraparam";
	/**
	 * This field is not final, so any code can reassign it at run time. Readers get the current
	 * value, not a copy inlined when compiled.
	 */
	public static String DEVICE_OS = "android";

	/**
	 * These are screen names and event category and action labels for the GA_ group. Each value is
	 * the exact label text, spaces included, as in "Switch Account".
	 */
	public static final String GA_LOGIN_SCREEN = "LoginScreen";
	public static final String GA_SIGNUP_SCREEN = "SignupScreen";
	public static final String GA_MY_CHILDREN_SCREEN = "MyChildrenScreen";
	public static final String GA_GROUPS_SCREEN = "GroupsScreen";
	public static final String GA_EVENTS_SCREEN = "EventsScreen";
	public static final String GA_LESSONS_SCREEN = "LessonScreen";
	public static final String GA_SETTINGS_SCREEN = "SettingsScreen";
	public static final String GA_PARENT_PROFILE_SCREEN = "ParentProfileScreen";
	public static final String GA_STUDENT_PROFILE_SCREEN = "StudentProfileScreen";
	public static final String GA_TEACHER_PROFILE_SCREEN = "TeacherProfileScreen";
	public static final String GA_EDIT_CHILD_INFO_SCREEN = "EditChildInfoScreen";
	public static final String GA_ADD_NEW_SCHOOL = "AddNewSchoolScreen";
	public static final String GA_STUDENT_CREATE_ACCOUNT_SCREEN = "CreateAccountScreen";
	public static final String GA_EDIT_PARENT_PROFILE_SCREEN = "EditParentProfileScreen";
	public static final String GA_EDIT_TEACHER_PROFILE_SCREEN = "EditTeacherProfileScreen";
	public static final String GA_EDIT_STUDENT_PROFILE_SCREEN = "EditStudentProfileScreen";
	public static final String GA_LATEST_CHAT_SCREEN = "LatestChatScreen";
	public static final String GA_LESSON_CHAPTER_SCREEN = "LessonChapterScreen";
	public static final String GA_LESSON_TOPIC_SCREEN = "LessonTopicScreen";
	public static final String GA_GROUP_MEMBERS_SCREEN = "GroupMembersScreen";
	public static final String GA_GROUP_MEMBERS_PT_LIST_SCREEN = "ParentsListScreen";
	public static final String GA_EVENT_DETAIL_SCREEN = "EventDetailScreen";
	public static final String GA_OTHER_USER_PROFILE_SCREEN = "UserProfileScreen";
	public static final String GA_STUDENT_SCHOOL_CHT_SCREEN = "StudentSchoolChatScreen";
	public static final String GA_STUDENT_GRP_CHAT_SCREEN = "StudentGroupChatScreen";
	public static final String GA_CHANGE_PWD_SCREEN = "ChangePasswordScreen";
	public static final String GA_LESSON_YOUTUBE_SCREEN = "LessonYoutubeScreen";
	public static final String GA_LESSON_RESOURCE_SCREEN = "LessonResourceScreen";
	public static final String GA_EVENT_CATEGORY_CHAT = "Chat";
	public static final String GA_EVENT_CATEGORY_PROFILE_EDIT = "EditProfile";
	public static final String GA_EVENT_CATEGORY_MULTI_USER = "MULTI_USER";
	public static final String GA_EVENT_ACTION_ADD_MSG = "AddMsg";
	public static final String GA_EVENT_ACTION_GET_OLDER_MSG = "GetOldMsg";
	public static final String GA_EVENT_ACTION_CHANGE_SCHOOL = "ChangeSchool";
	public static final String GA_EVENT_ACTION_ADD_PHOTO = "AddPhoto";
	public static final String GA_EVENT_ACTION_ADD_FILE = "AddFile";	
	public static final String GA_EVENT_ACTION_PT_CHANGE_PHOTO = "ParentChangePhoto";
	public static final String GA_EVENT_ACTION_SKT_CHANGE_PHOTO = "TeacherChangePhoto";
	public static final String GA_EVENT_ACTION_EDIT_CONTACT_INFO = "EditContactInfo";
	public static final String GA_EVENT_ACTION_EDIT_EDUCATION = "EditEducationInfo";
	public static final String GA_EVENT_ACTION_EDIT_BASIC_INFO = "EditBasicInfo";
	public static final String GA_EVENT_ACTION_SWITCH_ACCOUNT = "Switch Account";
	public static final String GA_EVENT_TEACHER_SETTINGS = "TeacherSettings";

	/**
	 * The 10 extensions are lowercase and have no leading dot. Matching a file name needs the part
	 * after its last dot, lowercased. The array is not final, so both the reference and the
	 * elements can be changed elsewhere.
	 */
	public static String allowedExtensions[] = { "doc", "docx", "txt", "xls",
			"xlsx", "ppt", "pptx", "pps", "rtf", "pdf" };

	public static final String mimeTypes[] = new String[] {
			"application/msword",
			"application/pdf",
			"application/vnd.openxmlformats-officedocument.wordprocessingml.document",
			"text/*",
			"application/vnd.ms-excel",
			"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
			"application/vnd.ms-powerpoint",
			"application/vnd.openxmlformats-officedocument.presentationml.presentation",
			"application/vnd.ms-powerpoint" };

}
