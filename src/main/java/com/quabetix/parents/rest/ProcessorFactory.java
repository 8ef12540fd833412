/*
 * Maps the integer action codes carried in request intents to three things: a response processor,
 * a broadcast action name and an endpoint URL. RESTJobService calls all three for each job, in
 * this order. It looks up the URL first, then the processor for the response, then the broadcast
 * name. An action code may have a URL but no processor. In that case the request is still made and
 * its result is broadcast, but nothing is parsed or stored.
 */
package com.quabetix.parents.rest;

import android.content.Context;
import android.support.annotation.Nullable;

public class ProcessorFactory {

    /**
     * Returns a new processor per call, bound to the given context. Codes 18 and 20 share one
     * processor class. Any code not listed, such as 1 or 13, yields null, so callers must check
     * for null before calling parse.
     */
    @Nullable
    public static Processor createProcessor(Context context, int input) {
        switch (input){
            case 2:
                return new LoginInfoProcessor(context);
            case 3:
                return new UserProfileInfoProcessor(context);
            case 18:
            case 20:
                return new PostInfoProcessor(context);
            case 19:
                return new OldPostsInfoProcessor(context);
            case 50:
                return new LogoutInfoProcessor(context);
            case 30:
                return new EventInfoProcessor(context);
            case 40:
                return new LessonsInfoProcessor(context);
            case 123:
                return new NewPostStatusProcessor(context);
            default:
                return null;
        }
    }

	/**
	 * Builds the local broadcast action that receivers must register for to get a job's result.
	 * For example, action 30 gives "REST_API_30". The name is built for any integer, mapped or
	 * not.
	 */
	public static String getActionFilter(int action) {
        return "REST_API_"+action;
    }

    /**
     * Several codes resolve to the same endpoint, for example 4, 5 and 49. They are told apart
     * only by the HTTP verb and parameters the caller puts in the intent. Codes with no case, such
     * as 6 or 14, leave actionURL null.
     */
    public static String getActionURL(int input) {
        String actionURL = null;
        switch (input){
            case 1:
                actionURL="https://api.schoolapp.example/app/v1/validateuser/";
                break;
            case 2:
                actionURL="https://api.schoolapp.example/app/v1/signin/";
                break;
            case 3:
                actionURL="https://api.schoolapp.example/app/v1/profile/";
                break;
            case 4:
                actionURL="https://api.schoolapp.example/app/v1/userpwd/";
                break;
            case 5:
                actionURL="https://api.schoolapp.example/app/v1/userpwd/";
                break;
            case 7:
                actionURL="https://api.schoolapp.example/app/v1/profile/";
                break;
            case 8:
                actionURL="https://api.schoolapp.example/app/v1/locations/";
                break;
            case 9:
                actionURL="https://api.schoolapp.example/app/v1/locations/";
                break;
            case 10:
                actionURL="https://api.schoolapp.example/app/v1/locations/";
                break;
            case 11:
                actionURL="https://api.schoolapp.example/app/v1/profile/";
                break;
            case 12:
                actionURL="https://api.schoolapp.example/app/v1/profile/";
                break;
            case 13:
                actionURL="https://api.schoolapp.example/app/v1/profilephoto/";
                break;
            case 15:
                actionURL="https://api.schoolapp.example/app/v1/profilechangereq/";
                break;
            case 18:
                actionURL="https://api.schoolapp.example/app/v1/posts/";
                break;
            case 19:
                actionURL="https://api.schoolapp.example/app/v1/posts/";
                break;
            case 20:
                actionURL="https://api.schoolapp.example/app/v1/posts/";
                break;
            // This entry and a few others (addschool, webappfeature, newpost) have no trailing
            // slash. Any EXTRA_URL_APPEND_PARAM text is therefore joined straight onto the last
            // path segment.
            case 40:
                actionURL="https://api.schoolapp.example/app/v1/lessons";
                break;
            case 41:
                actionURL="https://api.schoolapp.example/app/v1/lessons";
                break;
            case 46:
                actionURL="https://api.schoolapp.example/app/v1/status/";
                break;
            case 47:
                actionURL="https://api.schoolapp.example/app/v1/users/";
                break;
            case 48:
                actionURL="https://api.schoolapp.example/app/v1/settings/";
                break;
            case 49:
                actionURL="https://api.schoolapp.example/app/v1/userpwd/";
                break;
            case 50:
                actionURL="https://api.schoolapp.example/app/v1/signout/";
                break;
            case 51:
                actionURL="https://api.schoolapp.example/app/v1/validateuser/";
                break;
            case 52:
                actionURL="https://api.schoolapp.example/app/v1/validateuser/";
                break;
            case 53:
                actionURL="https://api.schoolapp.example/app/v1/validateuser/";
                break;
            case 54:
                actionURL="https://api.schoolapp.example/app/v1/signin/";
                break;
            case 55:
                actionURL="https://api.schoolapp.example/app/v1/signin/";
                break;
            case 56:
                actionURL="https://api.schoolapp.example/app/v1/signin/";
                break;
            case 57:
                actionURL="https://api.schoolapp.example/app/v1/profile/";
                break;
            case 58:
                actionURL="https://api.schoolapp.example/app/v1/profile/";
                break;
            case 59:
                actionURL="https://api.schoolapp.example/app/v1/profile/";
                break;
            case 30:
                actionURL="https://api.schoolapp.example/app/v1/events/";
                break;
            case 62:
                actionURL="https://api.schoolapp.example/app/v1/signup/";
                break;
            case 66:
                actionURL="https://api.schoolapp.example/app/v1/addschool";
                break;
            case 100:
                actionURL="https://api.schoolapp.example/app/v1/profilephoto/";
                break;
            case 101:
                actionURL="https://api.schoolapp.example/app/v1/fileuploadparams/";
                break;
            case 102:
                actionURL="https://api.schoolapp.example/app/v1/postfiles/";
                break;
            case 104:
                actionURL="https://api.schoolapp.example/app/v1/fileuploadparams/";
                break;
            case 110:
                actionURL="https://api.schoolapp.example/app/v1/postrecipients/";
                break;
            case 111:
                actionURL="https://api.schoolapp.example/app/v1/signin/";
                break;
            case 115:
                actionURL="https://api.schoolapp.example/app/v1/children/";
                break;
            case 116:
                actionURL="https://api.schoolapp.example/app/v1/children/";
                break;
            case 117:
                actionURL="https://api.schoolapp.example/app/v1/studentcode/";
                break;
            case 118:
                actionURL="https://api.schoolapp.example/app/v1/deviceinfo/";
                break;
            case 121:
                actionURL="https://api.schoolapp.example/app/v1/feedback/";
                break;
            case 122:
                actionURL="https://api.schoolapp.example/app/v1/webappfeature";
                break;
            case 123:
                actionURL="https://api.schoolapp.example/app/v1/newpost";
                break;
        }
        // The default base prefix is swapped for the api.url system property, when one is set, so
        // every endpoint can be pointed at another host without editing the cases. With the
        // property unset, the replacement equals the original and the URL is unchanged. An
        // unmapped code returns null and skips the replace.
        return actionURL == null ? null : actionURL.replace("https://api.schoolapp.example/", System.getProperty("api.url", "https://api.schoolapp.example/"));
    }
}
