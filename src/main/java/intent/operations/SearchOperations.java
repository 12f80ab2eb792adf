/*
 * Runs a content-engine search for a single object type and turns the hits into workflow
 * attachments. Both methods build the same XML request, which wraps the given object store id and
 * query statement, run it with the session passed to the constructor, and convert each object
 * through Util.getAttFromObj. getFirstResult returns the first hit or null; getResults returns
 * every hit, or an empty array when nothing matches.
 */
package intent.operations;

import com.filenet.wcm.api.BaseObject;
import com.filenet.wcm.api.BaseObjects;
import com.filenet.wcm.api.ObjectFactory;
import com.filenet.wcm.api.Search;
import com.filenet.wcm.api.Session;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWException;

public class SearchOperations {
	private Session session = null;
	public SearchOperations(Session session) {
		this.session = session;
	}
	public VWAttachment getFirstResult(String objectStore, String objectClass, String query) throws VWException  {
		// The class name is mapped to the numeric type that singleObjectTypeExecute needs, so only
		// objects of that type come back.
		int type = Util.getTypeByName(objectClass);

		StringBuffer xmlBuffer = new StringBuffer();  
		xmlBuffer.append("<?xml version=\"1.0\" ?>");  
		xmlBuffer.append("<request>");  
		xmlBuffer.append("<objectstores mergeoption=\"none\">");  
		// The store id and query are inserted verbatim, so the query text must already be
		// well-formed inside the querystatement element.
		xmlBuffer.append("<objectstore id=\""+ objectStore + "\" />");  
		xmlBuffer.append("</objectstores>");  
		xmlBuffer.append("<querystatement>");  
		xmlBuffer.append(query);  
		xmlBuffer.append("</querystatement>");  
		xmlBuffer.append("</request>");  
		   

		Search targetSearch = ObjectFactory.getSearch(this.session);
		BaseObjects target = targetSearch.singleObjectTypeExecute(xmlBuffer.toString(), type);
		BaseObject obj = null;
		if (target.size() > 0){
			// Only index 0 is converted; any further hits are ignored.
			obj = (BaseObject)target.get(0);
			VWAttachment result = Util.getAttFromObj(obj);
			return result;
		}
		else{
			return null;
		}
		
	}
	public VWAttachment[] getResults(String objectStore, String objectClass, String query) throws VWException {
		int type = Util.getTypeByName(objectClass);

		StringBuffer xmlBuffer = new StringBuffer();  
		xmlBuffer.append("<?xml version=\"1.0\" ?>");  
		xmlBuffer.append("<request>");  
		xmlBuffer.append("<objectstores mergeoption=\"none\">");  
		xmlBuffer.append("<objectstore id=\""+ objectStore + "\" />");  
		xmlBuffer.append("</objectstores>");  
		xmlBuffer.append("<querystatement>");  
		xmlBuffer.append(query);  
		xmlBuffer.append("</querystatement>");  
		xmlBuffer.append("</request>");  
		   

		Search targetSearch = ObjectFactory.getSearch(this.session);
		BaseObjects target = targetSearch.singleObjectTypeExecute(xmlBuffer.toString(), type);
		BaseObject obj = null;
		if (target.size() > 0){
			// The array is sized to the hit count, so results[i] lines up with target.get(i).
			VWAttachment[] results = new VWAttachment[target.size()];
			 for (int i=0;i < results.length;i++)  {  
				 obj = (BaseObject)target.get(i);
				 VWAttachment result = Util.getAttFromObj(obj);
	             results[i]=result;
			 } 
			 return results;
		}
		else{
			// An empty array, never null, signals that nothing matched.
			return new VWAttachment[0];
		}		
	}
}
