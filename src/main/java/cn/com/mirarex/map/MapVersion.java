/*
 * Three version numbers reported for protocol, engine and resources.
 */
package cn.com.mirarex.map;

public class MapVersion
{
	public int protocolVersion;
	public int mapEngineVersion;
	public int resourceVersion;
}
