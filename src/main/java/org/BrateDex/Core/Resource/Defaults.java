/*
 * Loads two JSON resources, block actions and settings, from the jar at Core.jarpath into static
 * fields, and hands out fresh HashMap copies of them. load must run before either getter, and the
 * block getter also converts numeric fields to Java number types.
 */
package org.BrateDex.Core.Resource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.BrateDex.Core.Core;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Defaults
{
	private static JSONObject defBlocks, defSettings;

	public static JSONObject fromEntryJarFile(JarFile jf, JarEntry je) throws Exception
	{
		BufferedReader br = new BufferedReader( new InputStreamReader( jf
				.getInputStream( je ) ) );

		String tmpStr = "";
		String json = "";

		// Retrieve the JSON file within JAR
		while( ( tmpStr = br.readLine() ) != null )
		{
			// Lines are joined with no separator, so line breaks vanish; the JSON still parses
			// because they only sat between tokens.
			json = json + tmpStr;
		}
		br.close();

		// Parse the JSON
		JSONParser parser = new JSONParser();
		return( (JSONObject)parser.parse( json ) );
	}

	public static void load() throws Exception
	{
		// The jar is closed once both entries have been parsed.
		try( JarFile jf = new JarFile( Core.jarpath ) )
		{
			JarEntry je1 = new JarEntry( "Resources/BlockActions.json" );
			JarEntry je2 = new JarEntry( "Resources/Settings.json" );
			defBlocks = fromEntryJarFile( jf, je1 );
			defSettings = fromEntryJarFile( jf, je2 );
		}
	}

	public static HashMap< String, Object > getDefSettings()
	{
		HashMap< String, Object > defCfg = new HashMap< String, Object >();

		// defSettings is null until load has run.
		for( Object st : defSettings.keySet() )
		{
			defCfg.put( st.toString(), defSettings.get( st ) );
		}

		return( defCfg );
	}

	public static HashMap< String, HashMap< String, Object >> getDefBlocks()
	{
		HashMap< String, HashMap< String, Object >> defBlks = new HashMap< String, HashMap< String, Object >>();

		for( Object alias : defBlocks.keySet() )
		{
			JSONObject blk = ( (JSONObject)defBlocks.get( alias ) );
			HashMap< String, Object > blkMap = new HashMap< String, Object >();

			blkMap.put( "TYPE", blk.get( "TYPE" ) );
			// DAMAGE is parsed from its text into a Short, so 3 becomes (short)3; anything outside
			// -32768..32767 throws NumberFormatException.
			blkMap.put( "DAMAGE", Short.parseShort( blk.get( "DAMAGE" ).toString() ) );

			// Only the launch alias, matched ignoring case, gets a HEIGHT entry, stored as an
			// Integer.
			if( alias.toString().equalsIgnoreCase( "launch" ) )
			{
				blkMap.put( "HEIGHT", Integer.parseInt( blk.get( "HEIGHT" ).toString() ) );
			}

			defBlks.put( alias.toString(), blkMap );
		}

		return( defBlks );
	}
}
