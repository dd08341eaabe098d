/*
 * Static string helpers: splitting on literal separator text, rendering a throwable's stack trace
 * whole or cut to its first lines, formatting a double with at most one decimal, and building runs
 * of one repeated character. The depth-limited getStackTrace builds on the full one, and spaces
 * builds on chars.
 */
package com.vividsolutions.jts.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class StringUtil
{
   public final static String NEWLINE = System.getProperty( "line.separator" );

   /**
    * The separator is matched as plain text, not as a pattern; split("a,,b,", ",") yields ["a",
    * "", "b"], keeping the empty token between the separators but dropping the trailing one,
    * because the remainder is empty at the end.
    */
   public static String[] split( String s, String separator )
   {
      int separatorlength = separator.length();
      ArrayList tokenList = new ArrayList();
      // A null input becomes the text "null" and is split like any other string.
      s = String.valueOf( s );

      while ( true )
      {
         int i;
         if ( ( i = s.indexOf( separator ) ) >= 0 )
         {
            tokenList.add( s.substring( 0, i ) );
            s = s.substring( i + separatorlength );
         }
         else
         {
            break;
         }
      }

      if ( s.length() > 0 )
         tokenList.add( s );

      String[] fields = new String[tokenList.size()];

      for ( int i = 0; i < fields.length; ++i )
      {
         fields[i] = (String) tokenList.get( i );
      }

      return fields;
   }

   public static String getStackTrace( Throwable t )
   {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      t.printStackTrace( new PrintStream( os ) );
      return os.toString();
   }

   /**
    * Reads the full trace back one line at a time and keeps the first depth lines, each ending in
    * NEWLINE; reading from an in-memory StringReader is not expected to raise IOException, hence
    * the assertion.
    */
   public static String getStackTrace( Throwable t, int depth )
   {
      String stackTrace = "";
      StringReader stringReader = new StringReader( getStackTrace( t ) );
      LineNumberReader lineNumberReader = new LineNumberReader( stringReader );

      for ( int i = 0; i < depth; ++i )
      {
         try
         {
            stackTrace = stackTrace + lineNumberReader.readLine() +NEWLINE;
         }
         catch ( IOException e )
         {
            Assert.shouldNeverReachHere();
         }
      }

      return stackTrace;
   }

   /**
    * The pattern "0.#" gives at most one fraction digit and drops a zero fraction, so 3.0 prints
    * as "3" and 2.25 as "2.2".
    */
   private static NumberFormat numberFormat = new DecimalFormat( "0.#" );

   public static String toString( double d )
   {
      return numberFormat.format( d );
   }

   public static String spaces( int n )
   {
      return chars( ' ', n );
   }

   /**
    * chars('-', 3) gives "---"; a negative n fails when the array is created.
    */
   public static String chars( char c, int n )
   {
      char[] ch = new char[n];

      for ( int i = 0; i < n; ++i )
      {
         ch[i] = c;
      }

      return new String( ch );
   }
}
