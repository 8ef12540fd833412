/*
 * Plain in-memory holder for one user's values, filled either through the long constructor or
 * field by field with setters, and read back through getters. It does no validation and no
 * database access itself. Its fields are package-private, so code in this package can also read
 * the five that have no getter: photo, data, tblprefix, dom and forums.
 */
package com.quabetix.parents.dbmanager;

public class Tuser {
		int tuser_id;
		String userName;
		String displayName;
		String userType;
		String photo;
		String data;
		String tblprefix;
		String authtoken;
		int pin;
		int active;
		String dom;
		String forums;
		/**
		 * The server's user id (tuser's userid column); the cached profile photo is named after it.
		 */
		String userId;
		
		/**
		 * Leaves every int at 0 and every String at null until the setters run.
		 */
		public Tuser() {
			
		}
		/**
		 * The argument order differs from the field order: userType comes before displayName, and
		 * tuser_dom fills dom. userId is not set here and stays null unless setUserId is called.
		 */
		public Tuser(int tuser_id, String userName, String userType,
				String displayName, String photo, String data, String forums,
				String authtoken, int pin, String tblprefix, String tuser_dom,
				int active) {
			super();
			this.tuser_id = tuser_id;
			this.userName = userName;
			this.userType = userType;
			this.displayName = displayName;
			this.photo = photo;
			this.data = data;
			this.forums = forums;
			this.authtoken = authtoken;
			this.pin = pin;
			this.tblprefix = tblprefix;
			this.dom = tuser_dom;
			this.active = active;
		}
		public void setPhoto(String photo){
			this.photo = photo;
		}
		
		public void setData(String data){
			this.data = data;
		}
		
		public void setUserName(String userName){
			this.userName = userName;
		}
		
		public void setAuthtoken(String authToken){
			this.authtoken = authToken;
		}
		
		public void setUserType(String userType){
			this.userType = userType;
		}
		
		public void setDisplayName(String displayName){
			this.displayName = displayName;
		}
		
		public void setTblprefix(String tblprefix){
			this.tblprefix = tblprefix;
		}
		
		public void setTuser_pin(int pin){
			this.pin = pin;
		}
		
		public void setTuser_active(int active){
			this.active = active;
		}
		
		public void setTuser_forums(String forums){
			this.forums  = forums;
		}
		
		public void setUserId(String userId){
			this.userId = userId;
		}
		
		public int getTuser_id(){
			return this.tuser_id;
		}
		
		public String getDisplayName(){
			return this.displayName;
		}
		
		public int getActive(){
			return this.active;
		}
		
		public int getPin(){
			return this.pin;
		}
		
		public String getUserType(){
			return this.userType;
		}
		
		public String getUserName(){
			return this.userName;
		}
		
		public String getUserId(){
			return this.userId;
		}
		
		public String getAuthtoken(){
			return this.authtoken;
		}
}
