/*
 * Contract for actions a web page can ask the app to perform: section navigation, social and
 * browser links, phone and mail, bitmap generation, login, help and syncing.
 */
package com.bridania.appinterface;

public interface WebProtocol {
	public void facebook(String url);

	public void gotoLocation(String url);

	public void gotoLoyalty(String url);

	public void gotoMemberID(String url);

	public void getEmail(String url);

	public void gotoRegister(String data);

	public void gotoSocial(String data);

	public void loadHtmlInBrowser(String url);

	public void help();

	public void generateBitmap(String param);

	public void loginApp();

	public void tel(String data);

	public void mail(String data);

	public void sync(String param);
	
}
