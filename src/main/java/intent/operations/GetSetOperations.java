/*
 * Reads and writes properties of the Content Engine object that a workflow attachment points to.
 * Each public method opens the object store named by the attachment's library with the session
 * held by this instance. It gets the object id from Util.getIdFromAtt, rethrowing any checked
 * failure as a RuntimeException. It then fetches the object using the base type that
 * Util.getContentEngineBaseType gives for the attachment. The methods share no state besides that
 * session, so they can be called in any order.
 */
package intent.operations;

import com.filenet.wcm.api.ObjectFactory;
import com.filenet.wcm.api.ObjectStore;
import com.filenet.wcm.api.Properties;
import com.filenet.wcm.api.Property;
import com.filenet.wcm.api.PropertyNotFoundException;
import com.filenet.wcm.api.ReadableMetadataObject;
import com.filenet.wcm.api.Session;
import com.filenet.wcm.api.Value;
import com.filenet.wcm.api.Values;
import com.filenet.wcm.api.WriteableMetadataObject;

import filenet.vw.api.VWAttachment;

import java.util.Iterator;

public class GetSetOperations {
    /**
     * Session passed to every object store lookup; the no-argument constructor leaves it unset.
     */
    private Session session;

    public GetSetOperations(Session session) {
    this.session=session;
    }

    public GetSetOperations() {

    }

    /**
     * Replaces the whole content of a multi-valued property with the given strings, in array
     * order, and saves it; for example {"a","b"} becomes a two-entry Values list, and an empty
     * array writes an empty list.
     */
    public void setStringArrayProperty(VWAttachment attachment, String symbolicName, String[] values) throws PropertyNotFoundException {
        ObjectStore objectStore = ObjectFactory.getObjectStore(attachment.getLibraryName(), session);
        String objectId=null;
        try{
        objectId = Util.getIdFromAtt(attachment, session);
        }catch(Exception ex){
            throw new RuntimeException(ex);
        }
           // The fetched object is cast to WriteableMetadataObject because setProperties is needed
           // at the end.
           WriteableMetadataObject targetDocument = (WriteableMetadataObject) objectStore.getObject(Util.getContentEngineBaseType(attachment), objectId);
        Properties props = targetDocument.getProperties(new String[]{symbolicName});
        // Only symbolicName was requested, so the returned collection holds that single property
        // at index 0.
        Property  multiValue = (Property) props.get(0);
        Values p8Values = ObjectFactory.getValues();
        for(int i=0;i<values.length;i++){
        Value tempValue = ObjectFactory.getValue();
        tempValue.setValue(values[i]);
        p8Values.add(tempValue);
        }
       multiValue.setValue(p8Values);
       // Writing the Properties collection back is what saves the change; setValue on its own only
       // alters the local Property.
       targetDocument.setProperties(props);
    }

    /**
     * Copies a multi-valued property into a String array sized from values.size(), converting each
     * entry with toString; three stored values give an array of length three, and no values give
     * an empty array.
     */
    public String [] getStringArrayProperty(VWAttachment attachment, String symbolicName) throws PropertyNotFoundException{
        ObjectStore objectStore = ObjectFactory.getObjectStore(attachment.getLibraryName(), session);
 String objectId=null;
       try{
       objectId = Util.getIdFromAtt(attachment, session);
       }catch(Exception ex){
       throw new RuntimeException(ex);
       }
           ReadableMetadataObject targetDocument = (ReadableMetadataObject) objectStore.getObject(Util.getContentEngineBaseType(attachment), objectId);
           Values values =targetDocument.getPropertyValuesValue(symbolicName);
           String [] result = new String[values.size()];
           Iterator items = values.iterator();
           int i=0;
           while (items.hasNext()){
               result[i]= ((Value)items.next()).getValue().toString();
            i++;
           }
           return result;
    }

    /**
     * Follows a reference in two steps, both in the attachment's object store: it reads
     * referenceProperty as a string, uses that string as the id of an object of the type
     * Util.getTypeByName(objectType) maps to, and returns that object's targetProperty.
     */
    public String getReferencedValue(VWAttachment attachment, String referenceProperty, String objectType,
            String targetProperty) throws  PropertyNotFoundException{
        String result=null;
        String id = null;
        try{
        id = Util.getIdFromAtt(attachment, session);
        }catch(Exception ex){
         throw new RuntimeException(ex);   
        }

          ObjectStore objStore = ObjectFactory.getObjectStore(attachment.getLibraryName(), session);
          ReadableMetadataObject reader = (ReadableMetadataObject)objStore.getObject(Util.getContentEngineBaseType(attachment), id);
          String value =reader.getPropertyStringValue(referenceProperty);
          ReadableMetadataObject secondReader = (ReadableMetadataObject)objStore.getObject(Util.getTypeByName(objectType), value);
          result = secondReader.getPropertyStringValue(targetProperty);
         return result;
    }


    /**
     * Returns any single property value as text, mapping a null value to "" so the caller never
     * gets null back.
     */
    public String getParameterStringValue(VWAttachment attachment, String symbolicName)
            throws PropertyNotFoundException {
        ObjectStore objectStore = ObjectFactory.getObjectStore(attachment.getLibraryName(), session);
        String objectId=null;
        try {
            objectId = Util.getIdFromAtt(attachment, session);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        ReadableMetadataObject targetDocument = (ReadableMetadataObject) objectStore.getObject(Util.getContentEngineBaseType(attachment), objectId);
        Object value= targetDocument.getPropertyValue(symbolicName);
        return  (value==null)?"":value.toString();
    }
}
