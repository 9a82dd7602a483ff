/*
 * Plain holder for one notification entry that RemoteNotificationReader fills field by field.
 */
package Classes;

public class Notification {
	public long id;
	public String title, desc, bazaarLink, playStoreLink, imgLink;
}
