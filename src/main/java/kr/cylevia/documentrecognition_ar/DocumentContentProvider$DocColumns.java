package kr.cylevia.documentrecognition_ar;

/**
 * Column names of the documents table. ID uses the Android "_id" convention.
 */
public class DocumentContentProvider$DocColumns
{
   public static final String ID = "_id";
   public static final String KIND = "kind";
   public static final String PHOTO = "photo_uri";
   public static final String CONTENT = "content";
   public static final String DATE = "date";
}
