package intent.operations;

import com.filenet.wcm.api.BaseObject;
import com.filenet.wcm.api.BaseObjects;
import com.filenet.wcm.api.ClassDescription;
import com.filenet.wcm.api.ContainableObject;
import com.filenet.wcm.api.CustomObject;
import com.filenet.wcm.api.Document;
import com.filenet.wcm.api.Folder;
import com.filenet.wcm.api.Folders;
import com.filenet.wcm.api.GettableObject;
import com.filenet.wcm.api.ObjectFactory;
import com.filenet.wcm.api.ObjectStore;
import com.filenet.wcm.api.Properties;
import com.filenet.wcm.api.Property;
import com.filenet.wcm.api.PropertyNotFoundException;
import com.filenet.wcm.api.ReadableMetadataObject;
import com.filenet.wcm.api.Session;
import com.filenet.wcm.api.TransportInputStream;
import com.filenet.wcm.api.Value;
import com.filenet.wcm.api.Values;
import com.filenet.wcm.api.VersionSeries;
import com.filenet.wcm.api.VersionableObject;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

public class ObjectOperations
{
  Session session;
  public ObjectOperations(Session session)
  {
    this.session=session;
  }
  /**
   * Copies the indicated document into the destination folder.
   * @param oldDocument the file to be copied
   * @param newFolder the destination folder
   * @param targetClassName the class that should be used for the file.
   * @return the new file, or null if the copy fails
   */
  public VWAttachment copyDocument(VWAttachment oldDocument, VWAttachment newFolder,String targetClassName)
  {
    ObjectStore originalObjectStore = ObjectFactory.getObjectStore(oldDocument.getLibraryName(), session);
    ObjectStore newObjectStore = ObjectFactory.getObjectStore(newFolder.getLibraryName(), session);
    // The attachment id is looked up as a version series, not as a single document. A null
    // attachment version selects the current version, and any other value selects the released
    // version.
    VersionSeries series = (VersionSeries)originalObjectStore.getObject(1140, oldDocument.getId());
    Document object;
    if(oldDocument.getVersion()==null)
    {
       object = series.getCurrentVersion();
    }
    else
    {
       object = series.getReleasedVersion();
    }
    // Any failure from here on is printed and turned into a null return. Lookups made before this
    // block are not caught.
    try{
       Properties props = ObjectFactory.getProperties();
      // Only the document title is copied to the new document. Other properties of the source are
      // not carried over.
      Property name = ObjectFactory.getProperty("DocumentTitle");
      name.setValue(object.getPropertyStringValue("DocumentTitle"));
      props.add(name);
      Folder folderObject = (Folder)newObjectStore.getObject(2, newFolder.getId());
      Document newDoc = (Document)newObjectStore.createObject(targetClassName,props,null);
      // Filed into the destination folder without an explicit containment name.
      newDoc.setContent(object.getContent(), true, false);
      newDoc.file(folderObject,false);
      VWAttachment file = Util.getAttFromObj(newDoc);
      return file;
   }
   catch(Exception ex)
   {
       ex.printStackTrace();
      return null;
   }
  }
    /**
     * Creates a new folder as a subfolder of an existing folder.
     * @param folderName the name of the new folder
     * @param folderType the object type of the folder
     * @param parentFolder the parent folder
     * @param name not used
     * @return the new folder
     */
   public VWAttachment createAndGetFolder(String folderName, String folderType,
       VWAttachment parentFolder, String name)
    {
        try{
            ObjectStore objectStore = ObjectFactory.getObjectStore(parentFolder.getLibraryName(), session);
            Folder depFolder = (Folder)objectStore.getObject(2, parentFolder.getId());
            Folder created = depFolder.addSubFolder(folderName,folderType,null,null);
            VWAttachment file = Util.getAttFromObj(created);
            return file;
        }
        catch(Exception er)
        {
            er.printStackTrace();
            return null;
        }
    }
    /**
     * Changes the class of an element
     * @param targetObject the element that will have it class changed
     * @param newClass the name of the new class to be set for the element
     */
    public void changeClass(VWAttachment targetObject, String newClass)
    {
        // Dispatches on the attachment type codes 3, 2 and 6, which the branches treat as
        // document, folder and custom object respectively. Any other type is silently ignored.
        if(targetObject.getType()==3)
        {
          changeDocumentClass(targetObject,newClass);
          return;
        }
        if(targetObject.getType()==2)
        {
          changeFolderClass(targetObject,newClass);
          return;
        }
          if(targetObject.getType()==6)
        {
          changeCustomObjectClass(targetObject,newClass);
          return;
        }
     }

     /**
      * Checks out the target document if it is not reserved yet and
      * sets the content of its reservation to a copy of the content
      * of the dependent document.
      * @param targetObject the document whose reservation receives the content
      * @param dependientObject the document the content is taken from
      */
     public void checkin(VWAttachment targetObject, VWAttachment dependientObject)throws Exception
     {
       ResourceBundle bundle = ResourceBundle.getBundle("intentoperations");
       System.out.println(bundle.getString("version"));
       System.out.println(bundle.getString("dateReleased"));
       System.out.println("Checkin document "+new Date());
        ObjectStore objectStore = ObjectFactory.getObjectStore(targetObject.getLibraryName(),session);
        String objectId=null;
        // If an id cannot be resolved, the failure is thrown on to the caller.
        objectId = Util.getIdFromAtt(targetObject,session);
        Document document =(Document) objectStore.getObject(Util.getContentEngineBaseType(targetObject), objectId);
        String objectNewId=null;
        objectNewId = Util.getIdFromAtt(dependientObject,session);
       Document dependentDocument = (Document)objectStore.getObject(Util.getContentEngineBaseType(dependientObject), objectNewId);
       // Checks the document out only when it is not already reserved, then refreshes it so that
       // the reservation created by the checkout is visible through the version series.
       if(!document.getPropertyBooleanValue("IsReserved"))
       {
           document.checkout();
           document.refresh();
       }
       Document workDoc = document.getVersionSeries().getReservation();
       TransportInputStream old = dependentDocument.getContent();
       // The dependent document's content is wrapped in a new stream carrying the same file name
       // and MIME type, so the reservation receives identical content metadata.
       TransportInputStream newStream=new TransportInputStream(old);
       newStream.setFilename(old.getFilename());
       newStream.setMimeType(old.getMimeType());
       workDoc.setContent(newStream, true, false);
       workDoc.refresh();
       System.out.println("Checkin document "+new Date());
     }

    /**
     * Checks in the indicated document if it has a reservation.
     * @param targetObject the document to be checked in.
     */

     public void checkin(VWAttachment targetObject)
     {
        ObjectStore objectStore = ObjectFactory.getObjectStore(targetObject.getLibraryName(),session);
        Document document=null;
      try
      {
        document =(Document) objectStore.getObject(Util.getContentEngineBaseType(targetObject), Util.getIdFromAtt(targetObject,session));
        // Checks in only when a reservation exists; otherwise the call does nothing. Any failure
        // is thrown on to the caller.
        if(document.getReservation()!=null)
          document.checkin(true);
      }
      catch(Exception ex)
      {
            throw new RuntimeException(ex);
      }
     }

    /**
     * Checks out the indicated document if it is the current version and not reserved yet.
     * @param targetObject the file or document to be checked out.
     */
    public void checkout(VWAttachment targetObject) throws PropertyNotFoundException
    {
        ObjectStore objectStore = ObjectFactory.getObjectStore(targetObject.getLibraryName(), session);
        String objectId=null;
      try
      {
        objectId = Util.getIdFromAtt(targetObject,session);
      }
      catch(Exception ex)
      {
        throw new RuntimeException(ex);
      }
        Document document =(Document) objectStore.getObject(Util.getContentEngineBaseType(targetObject), objectId);
        // Checks out only the current version and only when it is not already reserved, so a
        // repeated call does nothing.
        if(document.getPropertyBooleanValue("IsCurrentVersion")&&!document.getPropertyBooleanValue("IsReserved"))
        {
          document.checkout();
        }
    }
    /**
     * Gets the symbolic name of the class of the indicated file.
     * @param attachment the file whose class we are looking for.
     * @return the symbolic name of the class of the file, or null if it cannot be read.
     */
    public String getClassOfAttachment(VWAttachment attachment)
    {
        ObjectStore objectStore = ObjectFactory.getObjectStore(attachment.getLibraryName(),session);
        ClassDescription desc;
        String className = null;
		try
      {
        ReadableMetadataObject targetDocument =(ReadableMetadataObject)objectStore.getObject(Util.getContentEngineBaseType(attachment), Util.getIdFromAtt(attachment,session));
        // Any failure, including an unreadable class description, is printed and turned into a
        // null return.
        desc=(ClassDescription)targetDocument.getPropertyValue("ClassDescription");
        className = desc.getPropertyStringValue("SymbolicName");
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
        return className;
    }

    private void changeDocumentClass(VWAttachment targetObject, String newClass)
    {
        ObjectStore objectStore = ObjectFactory.getObjectStore(targetObject.getLibraryName(),session);
        VersionSeries series = (VersionSeries)objectStore.getObject(1140, targetObject.getId());
        Document object;
        if(targetObject.getVersion()==null)
        {
           object = series.getCurrentVersion();
        }
        else
        {
           object = series.getReleasedVersion();
        }
        object.changeClass(newClass, null,null);
    }

    private void changeFolderClass (VWAttachment targetObject, String newClass)
    {
        ObjectStore objectStore = ObjectFactory.getObjectStore(targetObject.getLibraryName(),session);
        Folder objectFolder = (Folder)objectStore.getObject(2, targetObject.getId());
        objectFolder.changeClass(newClass,null,null);
    }
    private void changeCustomObjectClass(VWAttachment targetObject, String newClass)
    {
      ObjectStore objectStore = ObjectFactory.getObjectStore(targetObject.getLibraryName(),session);
      CustomObject customObject = (CustomObject)objectStore.getObject(15,targetObject.getId());
      customObject.changeClass(newClass,null,null);
    }
	 /**
    * Creates a new Custom object in the given folder and returns a new VWAttachment of it.
    * @param parentFolder the folder where the custom object will be added
    * @param newObjectClass the class id of the new Custom Object
    * @param attachmentName not used
    * @return the VWAttachment of the new custom object
    *
    */
    public VWAttachment createCustomObject(VWAttachment parentFolder, String newObjectClass, String attachmentName)throws VWException  {
        ObjectStore objectStore = ObjectFactory.getObjectStore(parentFolder.getLibraryName(),session);
        Folder destinationFolder = (Folder)objectStore.getObject(2, parentFolder.getId());
        CustomObject created;
        created = (CustomObject)objectStore.createAndFileObject(newObjectClass, null, null,destinationFolder);
        VWAttachment file = Util.getAttFromObj(created);
        return file;
    }

   /**
     * Deletes a document, a folder with all its contents, or a custom object.
     * @param targetObject the file that will be deleted.
     */

    public void delete(VWAttachment targetObject)throws VWException
    {
        // Uses the same type dispatch as changeClass. Attachments of any other type are left
        // untouched.
        if(targetObject.getType()==3)
        {
           deleteDocument(targetObject);
          return;
        }
        if(targetObject.getType()==2)
        {
           deleteFolder(targetObject);
          return;
        }
       if(targetObject.getType()==6)
        {
           deleteCustomObject(targetObject);
          return;
        }
    }

    /**
       * Deletes a CustomObject and clears the attachment that pointed to it.
       * @param target the VWAttachment of the custom object that will be deleted.
       */
    private  void deleteCustomObject(VWAttachment target) throws VWException {
        ObjectStore objectStore = ObjectFactory.getObjectStore(target.getLibraryName(),session);
        CustomObject targetToDelete = (CustomObject)objectStore.getObject(15,target.getId());
        targetToDelete.delete();
        // Clears the attachment after deletion so that the workflow no longer references the
        // removed object.
        target.setId(null);
        target.setVersion(null);
        target.setType(0);
        target.setLibraryName(null);
    }
    /**
     * Searches the containees of the given folder for an object whose property
     * has the given value. If several objects match, the last one found is returned.
     *
     * @param parentFolder the folder whose containees are searched
     * @param propertyName the name of the property to compare
     * @param propertyValue the value the property must have
     * @param attachmentName not used
     * @return the attachment of the matching object, or null if none matches
     * @throws VWException
     */
    public VWAttachment findByProperty(VWAttachment parentFolder, String propertyName, String propertyValue,
            String attachmentName)throws VWException
    {
      VWAttachment result=null;
      ObjectStore objectStore = ObjectFactory.getObjectStore(parentFolder.getLibraryName(),session);
      Folder parent = (Folder)objectStore.getObject(2,parentFolder.getId());
      BaseObjects objects = parent.getContainees();
      Iterator iterator = objects.iterator();
      while(iterator.hasNext())
      {
        ReadableMetadataObject temp = (ReadableMetadataObject)iterator.next();
        try
        {
          String foundValue = temp.getPropertyStringValue(propertyName);
          // Later matches overwrite earlier ones, so the last matching containee in iteration
          // order wins. Containees without the property are ignored.
          if((foundValue!=null)&&foundValue.equals(propertyValue))
          {
            BaseObject obj=(BaseObject)temp;
            result = Util.getAttFromObj(obj);
          }
        }
        catch(PropertyNotFoundException ex)
        {
        }
      }
      return result;
    }
    /**
     * Checks a custom object with a List property and another with a column of values, and finds which of the values
     * of the list do not have a coherent number with the indicated ammount
     * @param customObject the attachment that points the custom object that we should check
     * @param containerAttachment the folder whose containees are counted by class
     * @param typesProperty The name of the property that lists the class names to count
     * @param ammountsProperty The name of the property where the ammounts for the types are located
     * @return  a string array containing the display names of the types whose count does not match.
     */
    public String[] findMissing(VWAttachment customObject, VWAttachment containerAttachment, String typesProperty,
          String ammountsProperty) throws VWException, PropertyNotFoundException
    {
        List tempResults=new ArrayList();
        ObjectStore objectStore = ObjectFactory.getObjectStore(customObject.getLibraryName(),session);
        Folder container = (Folder)objectStore.getObject(2,containerAttachment.getId());
        ReadableMetadataObject targetDocument =(ReadableMetadataObject)objectStore.getObject(Util.getContentEngineBaseType(customObject), customObject.getId());
        Values types = targetDocument.getPropertyValuesValue(typesProperty);
        Values ammounts = targetDocument.getPropertyValuesValue(ammountsProperty);
        int typesSize = types.size();
        int ammountsSize = ammounts.size();
        // When the types and amounts lists differ in length, the method returns an empty array,
        // which cannot be told apart from "no mismatches".
        if(typesSize!=ammountsSize)
          return new String[0];
        BaseObjects objects = container.getContainees();
        int objectsSize = objects.size();
        ReadableMetadataObject[] typesObjects = new  ReadableMetadataObject[typesSize];
        for(int i = 0 ; i<typesSize;i++)
        {
          // Each listed type is resolved to a class description so its display name can be
          // reported. This lookup fails if a listed value is not a valid class identifier.
          typesObjects[i]=(ReadableMetadataObject)objectStore.getObject(25,((Value)types.get(i)).getStringValue());
        }
        String[] classesNames=new String[objectsSize];
        for(int i=0; i<objectsSize;i++)
        {
          BaseObject temp =(BaseObject) objects.get(i);
          ReadableMetadataObject tempDesc = (ReadableMetadataObject)objectStore.getObject(25,temp.getClassId());
          classesNames[i]=tempDesc.getPropertyStringValue("SymbolicName");
        }
        for(int i=0; i<typesSize;i++)
        {
          int typeTotal = 0;
          String tempType = ((Value)types.get(i)).getStringValue();
          for(int j = 0; j<classesNames.length;j++)
          {
            // An exact string comparison against the symbolic name, so it is case-sensitive.
            if(classesNames[j].equals(tempType))
              typeTotal++;
          }
          // Compares the count of containees whose class symbolic name equals the listed type
          // against the amount at the same index. For example, if types is [A, B], amounts is [2,
          // 0] and the folder holds two A objects and one B object, only B's display name is
          // reported.
          if(typeTotal!=((Value)ammounts.get(i)).getIntValue())
          {
            tempResults.add(typesObjects[i].getPropertyStringValue("DisplayName"));
          }
       }
      int size=tempResults.size();
      String[] results = new String[size];
      for(int i = 0; i<size; i++)
      {
        results[i]=(String)tempResults.get(i);
      }
      return results;
    }
    /**
     * Checks a custom object with a List property and another with a column of values, and finds which of the values
     * of the list do not have a coherent number with the indicated ammount
     * @param customObject the attachment that points the custom object that we should check
     * @param containerAttachment the folder whose containees are checked
     * @param typesProperty The name of the property that lists the values to count
     * @param ammountsProperty The name of the property where the ammounts for the types are located
     * @param propertyName the name of the property of the containees whose values are counted against the types.
     * @return  a string array containing the types whose count does not match.
     */
    public String[] findMissingByProperty(VWAttachment customObject, VWAttachment containerAttachment, String typesProperty,
          String ammountsProperty, String propertyName) throws VWException, PropertyNotFoundException
    {
        List tempResults=new ArrayList();
        ObjectStore objectStore = ObjectFactory.getObjectStore(customObject.getLibraryName(),session);
        Folder container = (Folder)objectStore.getObject(2,containerAttachment.getId());
        ReadableMetadataObject targetDocument =(ReadableMetadataObject)objectStore.getObject(Util.getContentEngineBaseType(customObject), customObject.getId());
        Values types = targetDocument.getPropertyValuesValue(typesProperty);
        Values ammounts = targetDocument.getPropertyValuesValue(ammountsProperty);
        int typesSize = types.size();
        int ammountsSize = ammounts.size();
        if(typesSize!=ammountsSize)
          return new String[0];
        BaseObjects objects = container.getContainees();
        int objectsSize = objects.size();
        List propertiesValues=new LinkedList();
        for(int i=0; i<objectsSize;i++)
        {
          BaseObject temp =(BaseObject) objects.get(i);
          ReadableMetadataObject tempDesc = (ReadableMetadataObject)temp;
          try
          {
            propertiesValues.add(tempDesc.getPropertyStringValue(propertyName));
          }
          catch(PropertyNotFoundException ex)
          {
          }
        }
        for(int i=0; i<typesSize;i++)
        {
          int typeTotal = 0;
          String tempType = ((Value)types.get(i)).getStringValue();
          for(int j = 0; j<propertiesValues.size();j++)
          {
            Object tempValue = propertiesValues.get(j);
            // Values that were null or whose property was missing are never counted. Containees
            // without the property are skipped entirely instead of failing the whole check.
            if((tempValue!=null)&&tempValue.equals(tempType))
              typeTotal++;
          }
          // Reports the type string itself, not a display name, when its count differs from the
          // amount at the same index. A type whose amount is 0 and that has no matching containees
          // is not reported.
          if(typeTotal!=((Value)ammounts.get(i)).getIntValue())
          {
            tempResults.add(tempType);
          }
       }
        int size=tempResults.size();
        String[] results = new String[size];
        for(int i = 0; i<size; i++)
        {
          results[i]=(String)tempResults.get(i);
        }
        return results;
    }

    public void moveObjects(VWAttachment from, VWAttachment to )
    {
      ObjectStore fromObjectStore = ObjectFactory.getObjectStore(from.getLibraryName(), session);
      Folder fromFolder = (Folder)fromObjectStore.getObject(2, from.getId());
      ObjectStore toObjectStore = ObjectFactory.getObjectStore(to.getLibraryName(), session);
      Folder toFolder = (Folder)toObjectStore.getObject(2, to.getId());
      BaseObjects objects = fromFolder.getContainees();
      Iterator iterator = objects.iterator();
      while(iterator.hasNext())
      {
        Object tempObject = iterator.next();
        // Subfolders are moved as a whole with their contents, while other containable objects are
        // unfiled and refiled. Containees that are neither folders nor containable objects stay
        // where they are.
        if(tempObject instanceof Folder)
        {
          Folder tempFolder = (Folder)tempObject;
          tempFolder.move(toFolder);
          continue;
        }
        if(!(tempObject instanceof ContainableObject))
          continue;
        ContainableObject tempContainable = (ContainableObject)tempObject;
        String tempNames[]=tempContainable.getContainmentNames(fromFolder);
        String containmentName=null;
        if((tempNames!=null)&&(tempNames.length>0))
          containmentName=tempNames[0];
        // The containment name is read before unfiling, because after unfile the object no longer
        // has a name in the source folder. Only the first name is kept. When there is none, the
        // object is filed without an explicit name.
        tempContainable.unfile(fromFolder);
        if(containmentName!=null)
          tempContainable.file(toFolder,true,containmentName);
        else
          tempContainable.file(toFolder,true);
      }
    }
    private void deleteDocument(VWAttachment targetObject)
    {
        ObjectStore objectStore = ObjectFactory.getObjectStore(targetObject.getLibraryName(), session);
        String objectId=null;
      try
      {
        objectId = Util.getIdFromAtt(targetObject,session);
      }
      catch(Exception ex)
      {
        throw new RuntimeException(ex);
      }
        Document document =(Document) objectStore.getObject(Util.getContentEngineBaseType(targetObject), objectId);
        document.delete();
    }

    private void deleteFolder(VWAttachment target)
    {
        ObjectStore objectStore = ObjectFactory.getObjectStore(target.getLibraryName(), session);
        Folder fromFolder = (Folder)objectStore.getObject(2, target.getId());
        // Contents are deleted before the folder itself, recursing into subfolders depth-first.
        // Containees that are neither documents nor custom objects are not deleted by this code,
        // so fromFolder.delete() runs with them still filed.
        BaseObjects objects = fromFolder.getContainees();
        Iterator iterator = objects.iterator();
        while(iterator.hasNext())
        {
          Object temp = iterator.next();
          if(temp instanceof Folder)
          {
            deleteInnerFolder((Folder)temp);
            continue;
          }
           deleteNonFolderObject(temp);
        }
        fromFolder.delete();
    }

    /**
     * Deletes everything under the folder depth-first, then the folder itself. The recursion depth
     * equals the nesting depth of the subfolders.
     */
    private void deleteInnerFolder(Folder target)
    {
         BaseObjects objects = target.getContainees();
        Iterator iterator = objects.iterator();
        while(iterator.hasNext())
        {
          Object temp = iterator.next();
          if(temp instanceof Folder)
          {
            deleteInnerFolder((Folder)temp);
            continue;
          }
          deleteNonFolderObject(temp);
        }
        target.delete();

    }
    private void deleteNonFolderObject(Object object)
    {
      if(object instanceof Document)
      {
        Document tempDocument = (Document)object;
        tempDocument.delete();
      }
      if(object instanceof CustomObject)
      {
        CustomObject tempObject = (CustomObject)object;
        tempObject.delete();
      }
    }

    public void moveObject(VWAttachment object,VWAttachment to)
     {
        ObjectStore fromObjectStore = ObjectFactory.getObjectStore(object.getLibraryName(), session);
        String objectId = null;
          try
          {
            objectId = Util.getIdFromAtt(object,session);
          }
          catch(Exception ex)
          {
            throw new RuntimeException(ex);
          }
        GettableObject movedObject = (GettableObject)fromObjectStore.getObject(Util.getContentEngineBaseType(object), objectId);
        ObjectStore toObjectStore = ObjectFactory.getObjectStore(to.getLibraryName(), session);
        Folder toFolder = (Folder)toObjectStore.getObject(2, to.getId());
        if(movedObject instanceof Folder)
        {
          Folder tempFolder = (Folder)movedObject;
          tempFolder.move(toFolder);
          return;
        }
        if(!(movedObject instanceof ContainableObject))
          return;
        ContainableObject tempContainable = (ContainableObject)movedObject;
        Folders containers = tempContainable.getContainers();
        Iterator foldersIterator = containers.iterator();
        String containmentName = null;
        // Unfiles the object from every folder that contains it, so after the move the object is
        // filed only in the destination folder.
        while(foldersIterator.hasNext())
        {
          Folder tempFolder = (Folder)foldersIterator.next();
          String[] tempNames = tempContainable.getContainmentNames(tempFolder);
          containmentName=null;
          if((tempNames!=null)&&(tempNames.length>0))
            containmentName = tempNames[0];
          tempContainable.unfile(tempFolder);
        }
        // Only the containment name from the last container visited survives the loop, because the
        // name is reset for every folder. When the object was filed in several folders, the new
        // filing takes the name it had in the folder iterated last.
        if(containmentName!=null)
          tempContainable.file(toFolder,true,containmentName);
        else
          tempContainable.file(toFolder,true);
     }

    public void cancelCheckOut(VWAttachment object)
     {
       ObjectStore objectStore = ObjectFactory.getObjectStore(object.getLibraryName(),session);
       String objectId = null;
      try
      {
        objectId = Util.getIdFromAtt(object,session);
      }
      catch(Exception ex)
      {
              throw new RuntimeException(ex);
      }
        Document document =(Document) objectStore.getObject(Util.getContentEngineBaseType(object), objectId);
       // Cancels only when a reservation exists; a document that is not checked out is left as it
       // is, like checkin does.
       VersionableObject vobject = document.getReservation();
       if(vobject!=null)
         vobject.cancelCheckout();
     }
}
