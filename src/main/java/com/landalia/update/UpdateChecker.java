/*
 * Checks a server for a newer build, fetches the update description in Chinese or English, and
 * downloads the new APK while posting progress messages. The running version comes from a
 * version.xml resource on the class path, and its first two dot-separated parts choose the server
 * directory. isUpdateAvailable() has to run before downloadApk(), because it stores the server's
 * version in latestVersion, which becomes the APK file name. downloadState is volatile so that
 * resetDownloadState(), called from another thread, can stop a download in progress.
 */
package com.landalia.update;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.landalia.global.GlobalState;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateChecker {
    private volatile int downloadState;
    private String latestVersion;
    private static UpdateChecker instance = null;
    private UpdateChecker(){}
    public static synchronized  UpdateChecker  getInstance(){
        if (instance==null ) {
            synchronized (UpdateChecker.class) {
                instance = new UpdateChecker();
            }
        }
        return instance;    
    }
    /**
     * Collects only the text of direct version children of the root element, under the key
     * "version". Other elements are ignored, and a later version element overwrites an earlier
     * one. An empty version element has no first child and throws NullPointerException.
     */
    public static HashMap parseVersionXml(InputStream inStream) throws IOException, ParserConfigurationException, SAXException{//解析XML方法
    	HashMap hs=new HashMap();
    	DocumentBuilder builder= DocumentBuilderFactory.newInstance().newDocumentBuilder();//取得DocumentBuilder实例
    	Document doc = builder.parse(inStream);//解析输入流 得到Document实例
    	Element rootElement = doc.getDocumentElement();
    	NodeList childNodes = rootElement.getChildNodes();
    	for (int j = 0; j < childNodes.getLength(); j++) {
    	    Node childNode = childNodes.item(j);
    	    if (childNode.getNodeType() == Node.ELEMENT_NODE) {
    	        Element childElement = (Element) childNode;
    	        if ("version".equals(childElement.getNodeName())) {
    	        	hs.put("version", childElement.getFirstChild().getNodeValue());
    	        } 
    	    }
    	}
    	return hs;
    }

    /**
     * Downloads the description page for the current version directory and returns it trimmed. It
     * returns an empty string when anything fails. The method is static but reads the version
     * parts through getInstance().
     */
    public static String getDescription(){
        BufferedInputStream bis2 = null;
        String description="";
        try {
        	//取出服务器版本说明description
        	String[] vs=getInstance().getVersionParts();                
        	URL url = new URL("http://www.update-host.example/upg/android/"+vs[0]+"/"+ vs[1] +"/des_html.asp");
        	//打开传过来的URL地址的链接
        	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        	bis2 = new BufferedInputStream(conn.getInputStream());
        	StringBuffer sb2 = new StringBuffer();
        	byte[] b2 = new byte[1024];
            // read returns -1 at the end of the stream; each chunk of i bytes is decoded as UTF-8
            // and appended.
            for (int i; (i = bis2.read(b2, 0, b2.length)) != -1;) {
            	sb2.append(new String(b2, 0, i, "utf-8"));
            }
            bis2.close();
            conn.disconnect();
            description = sb2.toString();
        }catch(Exception e){
        	e.printStackTrace();
        } finally {
            if (bis2 != null) {
				try {
					bis2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
        return description.trim();
    }
    /**
     * Works the same way as getDescription() but reads the English page.
     */
    public static String getDescriptionEn(){
        BufferedInputStream bis2 = null;
        String descriptionEn="";
        try {
        	//取出服务器新版本说明descriptionEn
        	String[] vs=getInstance().getVersionParts();                
        	URL url = new URL("http://www.update-host.example/upg/android/"+vs[0]+"/"+ vs[1] +"/des_html_en.asp");
        	//打开传过来的URL地址的链接
        	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            bis2 = new BufferedInputStream(conn.getInputStream());
            StringBuffer sb2 = new StringBuffer();
            byte[] b2 = new byte[1024];
            for (int i; (i = bis2.read(b2, 0, b2.length)) != -1;) {
                sb2.append(new String(b2, 0, i, "utf-8"));
            }
            bis2.close();
            conn.disconnect();
            descriptionEn = sb2.toString();
        }catch(Exception e){
        	e.printStackTrace();
        } finally {
            if (bis2 != null) {
				try {
					bis2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
        return descriptionEn.trim();
    }
    private String[] getVersionParts(){
    	String[] vs= null;
    	ClassLoader loader = this.getClass().getClassLoader();
    	InputStream xmlStream = loader.getResourceAsStream("version.xml");
    	HashMap versionInfo = null;
    	try {
    		versionInfo = parseVersionXml(xmlStream);
    		String vn = (String) versionInfo.get("version");
        	vs = vn.split("\\.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    	return vs;
    }
    /**
     * Saves the APK named after latestVersion as Gviews/Gviews.apk on external storage. Returns
     * true only when the stream is read to its end. Returns false when storage is not mounted,
     * when the download is cancelled, or on any exception.
     */
    public final boolean downloadApk(Handler handler) {
		try {
			boolean completed = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if(completed){
				String rootpath = Environment.getExternalStorageDirectory()+"/Gviews";
				File rootdir = new File(rootpath);
				if (!rootdir.exists()) {
					rootdir.mkdir();
				}
				BufferedOutputStream out = null;
				BufferedInputStream in = null;
				HttpURLConnection connection = null;
				File apkFile = new File(rootpath+"/Gviews.apk");
				// The file is opened before the connection, so an existing Gviews.apk is truncated
				// even if the download then fails.
				out = new BufferedOutputStream(new FileOutputStream(apkFile));
				String[] versionParts = getInstance().getVersionParts();
				connection = (HttpURLConnection) new URL("https://www.update-host.example/upg/android/"+versionParts[0]+"/"+ versionParts[1] +"/"+ latestVersion.trim() +".apk").openConnection();
				in = new BufferedInputStream(connection.getInputStream());
				int length = connection.getContentLength();
				int progress = 0;
				byte[] buffer = new byte[1024];
				int len = 0;
				// The value 17 marks a download in progress; the loop breaks on the first chunk
				// after another thread changes it.
				downloadState=17;
				while((len=in.read(buffer,0,buffer.length))!=-1){
					// the download was cancelled through resetDownloadState()
					if (downloadState!=17) {
						completed = false;
						break;
					}
					out.write(buffer, 0, len);
					progress+=len;
					// For example, with a length of 2048, after 1024 bytes the percent is
					// (1024/2048)*100 = 50.
					int percent = (int) (((float)progress/length)*100);
					Message msgObj = new Message();
					Bundle b = new Bundle(); 
					b.putInt("progress", percent);
					msgObj.setData(b);
					// Every chunk sends the handler a message with what 33 and the percent under
					// "progress".
					msgObj.what = 33;
					//将更新进度发送给主消息队列
					handler.sendMessage(msgObj);
				}
				in.close();
				out.close();
				// Set back to 0 whether the loop finished or was cancelled.
				downloadState=0;
				connection.disconnect();
			}
			return completed;
		} catch (Exception e) {
			downloadState=0;
			e.printStackTrace();
		}
		return false;
    }
    public final void resetDownloadState() {
    	downloadState=0;
	}
    /**
     * Returns true only when the server's third version part is higher than the bundled one, or
     * equal with a higher fourth part. The first two parts are never compared. Any failure,
     * including a version with too few parts, returns false.
     */
    public final boolean isUpdateAvailable() {
    	boolean b = false;
    	HttpURLConnection connection = null;
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
		BufferedInputStream in = null;
		HashMap versionInfo = null;
		try {
			//打开资源文件version.xml
			ClassLoader loader = this.getClass().getClassLoader();
			InputStream xmlStream = loader.getResourceAsStream("version.xml");
			versionInfo = parseVersionXml(xmlStream);
			String currentVersion = (String) versionInfo.get("version");
        	String[] currentParts = currentVersion.split("\\."); 
			// The URL carries the current version and GlobalState.userId as query parameters.
			URL url = new URL("http://www.update-host.example/upg/android/"+currentParts[0]+"/"+ currentParts[1] +"/latestversion.asp?myversion="+ currentVersion +"&id="+ GlobalState.userId);
			//打开传过来的URL地址的链接
			connection = (HttpURLConnection) url.openConnection();
			in = new BufferedInputStream(connection.getInputStream());
			byte[] buffer = new byte[128];
			int count=0;
			String serverVersion = currentVersion;
			// Each read builds serverVersion from the whole 128-byte buffer, so unfilled bytes
			// become NUL characters. trim() removes these, both here and when latestVersion is
			// used.
			while (count!=-1) {
				count = in.read(buffer, 0, buffer.length);
				if (count!=-1) {
					serverVersion = new String(buffer);
				}
			}
			// Stored even when the server version is not newer, because downloadApk() builds its
			// file name from it.
			this.latestVersion = serverVersion;
			in.close();
			connection.disconnect();
			Log.e("my", "sb");
			Log.e("my", ":::version_server"+serverVersion);
    		//取得远程版本
    		String[] serverParts = serverVersion.split("\\.");
			int version = Integer.parseInt(currentParts[2].trim());
			int versionr = Integer.parseInt(serverParts[2].trim());
			if (version < versionr || version == versionr
					&& Integer.parseInt(currentParts[3].trim()) < Integer.parseInt(serverParts[3].trim())) {//将当前版本与服务器版本比较  
				b = true;
			}else {
				b = false;
			}
		}catch(Exception e) {
			b = false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
    	return b;
    }
}
