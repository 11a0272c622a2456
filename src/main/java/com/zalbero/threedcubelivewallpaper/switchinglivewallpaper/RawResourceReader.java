package com.zalbero.threedcubelivewallpaper.switchinglivewallpaper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a raw resource, such as shader source, into one string.
 */
public class RawResourceReader {
	public static String readRawResource(Context ctx, int rawResource) {
		
		// get access to the file using resource id
		InputStream inputStream = ctx.getResources().openRawResource(rawResource);
		
		// read the resource line by line
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		
		StringBuilder sb = new StringBuilder();
		
		try{
			
			String line;
			while ((line = bufferedReader.readLine()) != null) { 
				
				sb.append(line);
				// readLine drops line endings, so each line gets '\n' back; the result always ends
				// with a newline unless empty.
				sb.append('\n');
				
			}
			
		}catch (IOException e){
			// A read error returns null, and callers must check it.
			return null;
		}finally{
			try{
				bufferedReader.close();
			}catch (IOException e){
			}
		}
		
		// if everything is ok return string with text file content
		return sb.toString();
	}
}
