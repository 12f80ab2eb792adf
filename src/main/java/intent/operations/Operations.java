/*
 * Exposes workflow-callable operations on content-engine objects that are referenced by
 * VWAttachment values, plus mail sending. Most calls build a new helper (ObjectOperations,
 * GetSetOperations, SearchOperations, SecurityOperations or MailOperations2) around a session,
 * usually from Util.getSession(), and forward their arguments unchanged. The createFolder
 * overloads and createDocument work on the ObjectStore directly instead of going through a helper.
 * No state is kept between calls, so the methods can be called in any order. Depending on the
 * method, failures reach the caller as declared checked exceptions, as a wrapping
 * RuntimeException, or as a printed stack trace with a null return.
 */
package intent.operations;

import com.filenet.wcm.api.Document;
import com.filenet.wcm.api.Folder;
import com.filenet.wcm.api.ObjectFactory;
import com.filenet.wcm.api.ObjectStore;
import com.filenet.wcm.api.Properties;
import com.filenet.wcm.api.PropertyNotFoundException;
import com.filenet.wcm.api.Session;
import com.filenet.wcm.api.TransportInputStream;
import com.filenet.wcm.toolkit.util.WcmException;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWException;

import java.io.File;
import java.io.FileInputStream;

/**
 * Facade for workflow steps: each public method makes its own session through Util or the
 * supplied credentials and hands the work to ObjectOperations, GetSetOperations, SearchOperations,
 * SecurityOperations or MailOperations2.
 */
public class Operations {
	/**
	 * Loads the WCM configuration from the given file path before verify. Any failure is thrown on
	 * as a RuntimeException, so only a verified session is returned.
	 */
	private Session getSession(String user, String password, String wcmFile) {
		// Starts as null only so the variable is in scope for the return after the try block;
		// every failing path throws instead of reaching that return.
		Session session = null;
		
		try {
			// The connection name "default" and Session.DEFAULT are fixed, so only the user and
			// password vary from call to call.
			session = ObjectFactory.getSession("default", Session.DEFAULT, user, password);
			File file = new File(wcmFile);
			FileInputStream configuration = new FileInputStream(file);
			// The inner try/finally closes the configuration stream even when setConfiguration
			// throws, before that failure reaches the outer catch.
			try {
				session.setConfiguration(configuration);
			} finally {
				configuration.close();
			}
			// verify comes after setConfiguration, so it runs with the loaded configuration; a bad
			// user or password fails here and is wrapped below.
			session.verify();
		} catch (Exception e) {
			// createFolder catches this too and wraps it again, so its callers see a
			// RuntimeException whose cause is another RuntimeException.
			throw new RuntimeException(e);
		}
		return session;
	}	
	/**
	 * Same as the three-argument overload but keeps the default configuration. Failures are
	 * thrown on as a RuntimeException.
	 */
	private Session getSession(String user, String password) {
		Session session = null;
		
		try {
			// Only the credentials are applied; no configuration stream is set before verify.
			session = ObjectFactory.getSession("default", Session.DEFAULT, user, password);
			session.verify();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return session;
	}
	
	/**
	 * The class has no fields, so any instance behaves the same and keeps nothing between calls.
	 */
	public Operations() {
	}
	
	/**
	 * Creates a custom object inside parent folder and an attachment
	 * @param parentFolder Folder attachment
	 * @param newObjectClass CE class of custom object
	 * @param attachmentName name of the attachment
	 * @return Attachment of new object
	 * @throws VWException
	 * @throws WcmException
	 */
	public VWAttachment createCustomObject(VWAttachment parentFolder, String newObjectClass, String attachmentName) throws VWException, WcmException {
		// Checked exceptions from ObjectOperations pass straight to the caller, unlike the
		// wrapping methods further down.
		return new ObjectOperations(Util.getSession()).createCustomObject(parentFolder, newObjectClass, attachmentName);

	}	
    
    /**
     * Adds a subfolder under the folder referenced by parentFolder, using a session built from the
     * given user, password and configuration file. Every error, including a refused session, is
     * thrown on as a RuntimeException.
     */
    public void createFolder(String folderName, String folderType, VWAttachment parentFolder, String userName, String password, String wcmFile){
    	
    	try{
           // The object store is chosen by the attachment's library name, so the parent folder
           // must be in a library that these credentials can open.
           ObjectStore objectStore = ObjectFactory.getObjectStore(parentFolder.getLibraryName(),this.getSession(userName, password, wcmFile));
           // Object type 2 is passed as the type of the id being looked up, and the result is cast
           // to Folder. A non-folder id fails here and is thrown on below.
           Folder depFolder = (Folder)objectStore.getObject(2,parentFolder.getId());
           depFolder.addSubFolder(folderName,folderType,null,null);
         }
         catch(Exception er){
                  // Nothing is returned, so a caller that needs the new folder as an attachment
                  // should use createAndGetFolder instead.
                  throw new RuntimeException(er);
          }
    }	
    /**
     * Same as the overload above but without a configuration file. Errors are thrown on.
     */
    public void createFolder(String folderName, String folderType, VWAttachment parentFolder, String userName, String password){
    	
    	try{
    		ObjectStore objectStore = ObjectFactory.getObjectStore(parentFolder.getLibraryName(),this.getSession(userName, password));
    		Folder depFolder = (Folder)objectStore.getObject(2,parentFolder.getId());
    		depFolder.addSubFolder(folderName,folderType,null,null);
    	}
    	catch(Exception er){
    		throw new RuntimeException(er);
    	}
    }
    /**
     * Same folder creation using the Util session instead of explicit credentials. Errors are
     * thrown on.
     */
    public void createFolder(String folderName, String folderType, VWAttachment parentFolder){
    	
    	try{
    		// The session comes from Util.getSession() rather than per-call credentials, so the
    		// folder is created with whatever identity that session carries.
    		ObjectStore objectStore = ObjectFactory.getObjectStore(parentFolder.getLibraryName(),Util.getSession());
    		Folder depFolder = (Folder)objectStore.getObject(2,parentFolder.getId());
    		depFolder.addSubFolder(folderName,folderType,null,null);
    	}
    	catch(Exception er){
    		throw new RuntimeException(er);
    	}
    }    
    
    /**
     * Only WcmException is caught: its stack trace is printed and null is returned, so callers
     * must test for null rather than catch; any other exception still propagates.
     */
    public VWAttachment copyDocument(VWAttachment oldDocument, VWAttachment newFolder, String targetClass) {
		try {
			return new ObjectOperations(Util.getSession()).copyDocument(oldDocument, newFolder, targetClass);
		} catch (WcmException ex) {
			ex.printStackTrace();
			return null;
		}	
    }
    /**
     * Handles errors like copyDocument, so a null class name can mean the lookup failed.
     */
    public String getClassOfAttachment(VWAttachment document) {
		try {
			return new ObjectOperations(Util.getSession()).getClassOfAttachment(document);
		} catch (WcmException ex) {
			ex.printStackTrace();
			return null;
		}
    }
    /**
     * Each stage runs in its own try block and turns any failure into a plain Exception whose
     * message names the stage and appends the original message. The original exception is not
     * attached as the cause, so its stack trace is lost.
     */
    public VWAttachment createDocument(String osName, String className, String propArray[], String fileName, String mimeType, String content) throws Exception {
        content = Util.fixNewlines(content);
        ObjectStore os = null;
        String objID = "";
        Properties props = null;
        // get data
        try {
            // A failed lookup gives the message "Could not retrieve Object Store: " followed by
            // the store name, the first of five stage messages.
            os = ObjectFactory.getObjectStore(osName, Util.getSession());
            objID = os.getId();
        } catch (Exception e) {
            String message = "Could not retrieve Object Store: " + osName +
                             ". " + "Original message: " + e.getMessage();
            throw new Exception(message);
        }
        try {
            // A null or empty array, or a first element of "", leaves props null and creates the
            // document with no extra properties.
            if (propArray != null && propArray.length > 0 && !propArray[0].equals("")) {
            	// The array is converted with a second Util.getSession() call, separate from the
            	// one used to fetch the store.
            	props = Util.getPropertiesFromStringArr(propArray, Util.getSession());
            }
        } catch (Exception e) {
            String message = "Could not convert props array to Props collection. " +
                             "Original message: " + e.getMessage();
            throw new Exception(message);
        }
        TransportInputStream tis = null;
        try {
        	// The stream gets its content, file name and MIME type before the document exists;
        	// setContent consumes it later.
        	tis = Util.getInputStreamFromString(content);
            tis.setFilename(fileName);
            tis.setMimeType(mimeType);
        } catch (Exception e) {
            String message = "Could not create TransportInputStream object. " +
                             "Original message: " + e.getMessage();
            throw new Exception(message);
        }
        Document doc = null;
        try {
            // If className names a non-document class, the cast throws and is reported as the
            // initial creation failure.
            doc = (Document)os.createObject(className, props, null);
        } catch (Exception e) {
            String message = "Could not do initial document creation. " +
                             "Original message: " + e.getMessage();
            throw new Exception(message);
        }
        VWAttachment att = null;
        try {
            // Content is set only after creation succeeds; if this step fails, the object created
            // above is not removed here.
            doc.setContent(tis, true, true);
        } catch (Exception e) {
           String message = "Could not set content on document. " +
                            "Original message: " + e.getMessage();
            throw new Exception(message);
        }
        try {
            // The returned attachment refers to the new document, so a workflow can pass it on to
            // later steps.
            att = Util.getAttFromObj(doc);
        } catch (Exception e) {
            String message = "Could not convert doc to att. " +
                             "Original message: " + e.getMessage();
            throw new Exception(message);
        }
        return att;
    }    
    /**
     * Returns null on WcmException, like copyDocument; other exceptions propagate unchanged.
     */
    public VWAttachment createAndGetFolder(String folderName, String folderType, VWAttachment parentFolder, String attachmentName) {
		try {
			return new ObjectOperations(Util.getSession()).createAndGetFolder(folderName, folderType, parentFolder, attachmentName);
		} catch (WcmException ex) {
			ex.printStackTrace();
			return null;
		}    	
    }
    /**
     * Unlike the null-returning helpers above, a WcmException here is wrapped and thrown, so a
     * failed class change stops the caller.
     */
    public void changeClass(VWAttachment targetObject, String newClass) {
		try {
			new ObjectOperations(Util.getSession()).changeClass(targetObject, newClass);
		} catch (WcmException ex) {
			throw new RuntimeException(ex);
		}    	    	
    }
    /**
     * Checked exceptions pass through unchanged, as they do for getParameterStringValue and
     * getReferencedValue below.
     */
    public void setStringArrayProperty(VWAttachment attachment, String symbolicName, String[] values) throws WcmException, PropertyNotFoundException {
		new GetSetOperations(Util.getSession()).setStringArrayProperty(attachment, symbolicName, values);
    }
    public String getParameterStringValue(VWAttachment attachment, String symbolicName) throws PropertyNotFoundException, WcmException {
		return new GetSetOperations(Util.getSession()).getParameterStringValue(attachment, symbolicName);
    }
    /**
     * Catches every Exception, PropertyNotFoundException included, and wraps it, so this getter
     * declares no checked exceptions, unlike its neighbours.
     */
    public String[] getStringArrayProperty(VWAttachment attachment, String symbolicName) {
		try {
			return new GetSetOperations(Util.getSession()).getStringArrayProperty(attachment, symbolicName);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
    public String getReferencedValue(VWAttachment attachment, String referenceProperty, String objectType, String targetProperty) throws PropertyNotFoundException, WcmException {
		return new GetSetOperations(Util.getSession()).getReferencedValue(attachment, referenceProperty, objectType, targetProperty);
    }
    public void delete(VWAttachment target) throws WcmException, VWException {
		new ObjectOperations(Util.getSession()).delete(target);    	
    }
    public  VWAttachment findByProperty(VWAttachment parentFolder, String propertyName, String propertyValue, String attachmentName) throws VWException, WcmException {
		return new ObjectOperations(Util.getSession()).findByProperty(parentFolder, propertyName, propertyValue, attachmentName);
    }
    public  String[] findMissing(VWAttachment customObject, VWAttachment containerAttachment, String typesProperty, String ammountsProperty) throws VWException, PropertyNotFoundException, WcmException {
		return new ObjectOperations(Util.getSession()).findMissing(customObject, containerAttachment, typesProperty, ammountsProperty);
    }    
    public  String[] findMissingByProperty(VWAttachment customObject, VWAttachment containerAttachment, String typesProperty, String ammountsProperty, String property) throws VWException, PropertyNotFoundException, WcmException {
    	return new ObjectOperations(Util.getSession()).findMissingByProperty(customObject, containerAttachment, typesProperty, ammountsProperty, property);
    }
    /**
     * SearchOperations returns an empty array rather than null when nothing matches.
     */
    public VWAttachment[] getResults(String objectStore, String objectClass, String query) throws VWException, WcmException {
		return new SearchOperations(Util.getSession()).getResults(objectStore, objectClass, query);
    }    
    /**
     * Returns null when the query matches nothing; only the first hit is converted.
     */
    public VWAttachment getFirstResult(String objectStore, String objectClass, String query) throws VWException, WcmException {
		return new SearchOperations(Util.getSession()).getFirstResult(objectStore, objectClass, query);
    }
    
    //moving operations
    public void moveObjects(VWAttachment from, VWAttachment to) throws WcmException {
		// Both move methods let WcmException reach the caller unwrapped.
		new ObjectOperations(Util.getSession()).moveObjects(from, to);    	    	
    }    
    public void moveObject(VWAttachment object, VWAttachment to) throws WcmException {
		new ObjectOperations(Util.getSession()).moveObject(object, to);
    }
    
    /**
     * All security operations throw a WcmException on as a RuntimeException, so a failed
     * permission change reaches the caller.
     */
    public void removePermissions(VWAttachment targetObject, String targetName, String objectClass) {
		try {
			new SecurityOperations(Util.getSession()).removePermissions(targetObject, targetName, objectClass);
		} catch (WcmException ex) {
			throw new RuntimeException(ex);
		}
    }
    public void setFullControl(VWAttachment targetObject, String targetName, String objectClass) {
		try {
			new SecurityOperations(Util.getSession()).setFullControl(targetObject, targetName, objectClass);
		} catch (WcmException ex) {
			throw new RuntimeException(ex);
		}
    }
    public void setFolderControl(VWAttachment targetObject, String targetName) {
		try {
			new SecurityOperations(Util.getSession()).setFolderControl(targetObject, targetName);
		} catch (WcmException ex) {
			throw new RuntimeException(ex);
		}
    }
    public void setPermissions(VWAttachment targetObject, String targetName, String objectClass, String levels, String userType) {
		try {
			new SecurityOperations(Util.getSession()).setPermissions(targetObject, targetName, objectClass, levels, userType);
		} catch (WcmException ex) {
			throw new RuntimeException(ex);
		}
    }
    public void setPermissionsDepth(VWAttachment targetObject, String targetName, String objectClass, String levels, int depth, String userType) {
		try {
			new SecurityOperations(Util.getSession()).setPermissionsDepth(targetObject, targetName, objectClass, levels, depth, userType);
		} catch (WcmException ex) {
			throw new RuntimeException(ex);
		}    	
    }
    /**
     * Check-out, check-in and cancel each use a new helper and session; nothing in this class ties
     * a checkout to a later checkin or cancel.
     */
    public void cancelCheckOut(VWAttachment targetObject) {
		try {
			new ObjectOperations(Util.getSession()).cancelCheckOut(targetObject);
		} catch (WcmException ex) {
			throw new RuntimeException(ex);
		}
		
    }
    public void checkin(VWAttachment targetObject) {
		try {
			new ObjectOperations(Util.getSession()).checkin(targetObject);    	
		} catch (WcmException ex) {
			throw new RuntimeException(ex);
		}
    }
    /**
     * Catches every Exception, not only WcmException, and throws it on as a RuntimeException.
     */
    public void checkin(VWAttachment targetObject, VWAttachment dependientObject) {
		try {
			new ObjectOperations(Util.getSession()).checkin(targetObject, dependientObject);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}    
    }
    /**
     * Catches every Exception, not only WcmException, and throws it on.
     */
    public void checkout(VWAttachment targetObject) {
		try {
			new ObjectOperations(Util.getSession()).checkout(targetObject);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		
    }    
    
    //mail operations
	public void sendMail(String smtpHostExpr, String from, String to, String subject, String body) throws Exception{
		// The mail helpers are built without a session, and every exception they throw reaches the
		// caller unchanged through the throws Exception clause.
		MailOperations2 mo = new MailOperations2();
		mo.sendMail(smtpHostExpr, from, to, subject, body);
	}
	
	public void sendMailAttachment(String smtpHostExpr, String from, String to, String subject, String body, VWAttachment[] att) throws Exception {
		
		MailOperations2 mo = new MailOperations2();
		mo.sendMailAttachment(smtpHostExpr, from, to, subject, body, att);
    }	
	
	public void sendMailTemplate(String smtpHostExpr, String from, String to, String subject, VWAttachment template, String[] templateVals) throws Exception{
		MailOperations2 mo = new MailOperations2();
		mo.sendMailTemplate(smtpHostExpr, from, to, subject, template, templateVals);
	}
	
	public void sendMailTemplateAttachment(String smtpHostExpr, String from, String to, String subject, VWAttachment template, String[] templateVals, VWAttachment[] att) throws Exception{
		MailOperations2 mo = new MailOperations2();
		mo.sendMailTemplateAttachment(smtpHostExpr, from, to, subject, template, templateVals, att);

    }
	
	/**
	 * The URL variants pass workplaceUrl, along with any attachments, straight through to
	 * MailOperations2.
	 */
	public void sendMailTemplateURL(String smtpHostExpr, String from, String to, String subject, VWAttachment template, String[] templateVals, VWAttachment[] att, String workplaceUrl) throws Exception{
		MailOperations2 mo = new MailOperations2();
		mo.sendMailTemplateURL(smtpHostExpr, from, to, subject, template, templateVals, att, workplaceUrl);
	}	
	
	public void sendMailURL(String smtpHostExpr, String from, String to, String subject, String body, VWAttachment[] att, String workplaceUrl) throws Exception{
		MailOperations2 mo = new MailOperations2();
		mo.sendMailURL(smtpHostExpr, from, to, subject, body, att, workplaceUrl);
	}	
	

}
