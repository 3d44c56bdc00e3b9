/*
 * Filename filter that accepts only names ending in ".cr"; CrashHandler uses it to pick crash
 * files in the app files directory for deletion.
 */
package com.bralarel.lib.crashHandle;

import java.io.File;
import java.io.FilenameFilter;

final class CrashFileFilter implements FilenameFilter 
{
	 final CrashHandler owner;
	
   CrashFileFilter(CrashHandler owner) 
   {
     this.owner = owner;
   }
 
   @Override
   public final boolean accept(File file, String name)
   {
     return name.endsWith(".cr");
   }
}
