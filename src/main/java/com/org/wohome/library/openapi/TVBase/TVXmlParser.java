/*
 * Singleton XML reader that walks an XML string with an Android pull parser, one event at a time.
 * getBindResult copies named child texts into a BindResult. parseCityInfo collects the cities of
 * the province whose id matches a code. parseModuleInfo returns the module element whose id
 * matches exactly and whose other two fields are non-empty. Each method parses its own string
 * independently and keeps no state between calls.
 */
package com.org.wohome.library.openapi.TVBase;

import android.text.TextUtils;
import android.util.Xml;

import com.org.wohome.library.data.entity.BindResult;
import com.org.wohome.library.data.entity.City;
import com.org.wohome.library.data.entity.Module;
import com.org.wohome.library.data.entity.Province;
import com.org.wohome.library.data.entity.ResultInfos;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.openapi.OpenApiXmlParser;
import com.org.wohome.library.tools.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TVXmlParser implements OpenApiXmlParser {
	
	private static final String TAG = "WoHome_XmlParser";

	protected TVXmlParser() {
    }
	
	/**
	 * The holder pattern defers creating the instance until getInstance first runs.
	 */
	private static class TVXmlParserHolder {
		private static final TVXmlParser sInstance = new TVXmlParser ();
    }
	
	public static TVXmlParser getInstance() {
        return TVXmlParserHolder.sInstance;
    }

	@Override
	public String createXmlBindString() 
			throws Throwable {
		return null;
	}
	
	@Override
	public String createXmlUnbindString() 
			throws Throwable {
		return null;
	}

	@Override
	public ResultInfos parseResultInfo (String xmlResultInfo) {
		
		return null;
	}
	
	@Override
	public BindResult getBindResult (String xmlResultInfo)
			throws Throwable {
		BindResult bindResult = null;
		 
		        // There is no try here, so parser and I/O exceptions propagate to the caller
		        // through throws Throwable, and a null xmlResultInfo fails at getBytes.
		        XmlPullParser parser = Xml.newPullParser ();
		        InputStream is = new ByteArrayInputStream (
		        		xmlResultInfo.getBytes ());
		        parser.setInput (is, "UTF-8");

		        int eventType = parser.getEventType ();

		        while (eventType != XmlPullParser.END_DOCUMENT){
		            String tagName = "";
		            switch (eventType){
		                case XmlPullParser.START_DOCUMENT: {
		                	// A fresh parser reports START_DOCUMENT first, so bindResult exists
		                	// before any tag. A document with none of the known tags still returns
		                	// an empty BindResult, not null.
		                	bindResult = new BindResult ();
		                    break;
		                }
		                case XmlPullParser.START_TAG: {
		                    // Tags are matched by name wherever they appear, not only under
		                    // ControlMsg. A repeated tag overwrites the earlier value.
		                    tagName = parser.getName ();
		                    
		                    if ("ControlMsg".equals (tagName)) {
		                    }
		                    
		                    if (bindResult != null) {
		                    	if ("CmdType".equals (tagName)) {
			                        // nextText returns the element's text and leaves the parser on
			                        // its END_TAG. It throws if the element contains child
			                        // elements.
			                        bindResult.setCmdType (parser.nextText ());
			                    } 
		                    	if ("Seq".equals (tagName)) {
			                        bindResult.setSeq (parser.nextText ());
			                    }
			                    
		                    	if ("OpCode".equals (tagName)) {
			                        bindResult.setOpCode (parser.nextText ());
			                    } 
			                    
			                    if ("Param1".equals (tagName)) {
			                        bindResult.setParam1 (parser.nextText ());
			                    }
			                    
			                    if ("Param2".equals (tagName)) {
			                        bindResult.setParam2 (parser.nextText ());
			                    }
			                    
			                    if ("Param3".equals (tagName)) {
			                        bindResult.setParam3 (parser.nextText ());
			                    }
			                    
			                    if ("Param4".equals (tagName)) {
			                        bindResult.setParam4 (parser.nextText ());
			                    }
			                    
			                    if ("Param5".equals (tagName)) {
			                        bindResult.setParam5 (parser.nextText ());
			                    }
			                    
			                    if ("Param6".equals (tagName)) {
			                        bindResult.setParam6 (parser.nextText ());
			                    }
			                    
			                    if ("Param7".equals (tagName)) {
			                        bindResult.setParam7 (parser.nextText ());
			                    }
			                    
			                    if ("Param8".equals (tagName)) {
			                        bindResult.setParam8 (parser.nextText ());
			                    }		                    
		                    } 
		                    break;
		                }
		                
		                // This branch does not change bindResult; both paths just leave the
		                // switch.
		                case XmlPullParser.END_TAG: {
		                    tagName = parser.getName ();
		                    if ("ControlMsg".equals (tagName)) {
		                        break; 
		                    }
		                    break;
		                }
		            }
		            eventType = parser.next ();
		        }
		        
		return bindResult;
	}
	
	@Override
	public Province parseCityInfo (String xmlContent,
			String provinceCode) {
		// province is created at START_DOCUMENT, so a parse with no matching province still
		// returns a Province with id and name unset, not null.
		Province province = null;
		List<City> cityList = null;
	
		try {
			XmlPullParser parser = Xml.newPullParser ();
	
			InputStream is = new ByteArrayInputStream (xmlContent.getBytes ());
	
			parser.setInput (is, "UTF-8");
	
	
			int eventType = parser.getEventType ();
			
	
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = "";
	
				switch (eventType) {
				
				case XmlPullParser.START_DOCUMENT:
					province = new Province ();
					break;
	
				case XmlPullParser.START_TAG:
					tagName = parser.getName ();
					if ("province".equals (tagName)) {

						// Attributes are read by position, not by name: the first is taken as the
						// id and the second as the name. A province element needs at least two
						// attributes in that order.
						String id = parser.getAttributeValue (0);
						String name = parser.getAttributeValue (1);
						
						// The comparison ignores case. provinceCode must be non-null, since it is
						// the receiver of the call.
						if (provinceCode.equalsIgnoreCase(id)) {
							
							// A non-null cityList marks that the parser is inside the matching
							// province, so city tags under other provinces are skipped.
							cityList = new ArrayList<City> ();

							province.setId(id);
							province.setName(name);
							

						}
					}

					// This check also runs on the matching province tag itself, but its name is
					// "province", so no city is added there.
					if(cityList!=null){
						tagName = parser.getName ();
					     if("city".equals (tagName)){
					    	 City city = new City ();
					    	 city.setId(parser.getAttributeValue (0));
					    	 // A city's id comes from its first attribute and its name from its
					    	 // text. For example, provinceCode "11" with <province id="11"
					    	 // name="X"><city id="1101">A</city></province> yields province 11/X
					    	 // with one city 1101/A.
					    	 city.setName(parser.nextText());
					         cityList.add (city);
						}
				
					}
					break;
					
				case XmlPullParser.END_TAG:
					tagName = parser.getName ();
					
					// Cities are attached only if at least one was collected. Resetting cityList
					// to null stops later city tags from being added. If another province also
					// matched, its cities would replace this list.
					if ("province".equals (tagName) && cityList!=null && !cityList.isEmpty()) {
						province.setCity (cityList);
						cityList = null;
						break;
					}
					
				default:
					break;
				}
	
				eventType = parser.next ();
	
			}
			  
		} catch (XmlPullParserException e) {
			e.printStackTrace ();
		} catch (IOException e) {
			e.printStackTrace ();
		}
	
		return province;
	}

	@Override
	public Module parseModuleInfo (String xmlContent, String moduleId) {

		Module module = null;
		// An empty or null moduleId returns null before any parsing.
		if (TextUtils.isEmpty(moduleId)) {
			return module;
		}
		
		DebugLogs.d (TAG, "moduleId = " + moduleId);
		
		// These three hold the fields of the module element currently being read and are cleared
		// at each closing module tag.
		String id = null;	
		String opresource = null;
		String operateType = null;

		try {
			XmlPullParser parser = Xml.newPullParser ();
			InputStream is = new ByteArrayInputStream (xmlContent.getBytes ());
			parser.setInput (is, "UTF-8");
			
			int eventType = parser.getEventType ();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = "";

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					tagName = parser.getName ();
					
					// The else-if chain matches these tag names at any depth, so same-named tags
					// elsewhere in the document also overwrite the fields.
					if ("id".equals (tagName)) {
						id = parser.nextText ();
					}
					else if ("opresource".equals (tagName)) {
						opresource = parser.nextText ();
					}
					else if ("operateType".equals (tagName)) {
						operateType = parser.nextText ();
					}
					break;

				case XmlPullParser.END_TAG:
					tagName = parser.getName ();
					
					// Unlike the province lookup, the id must match exactly, including case, and
					// both other fields must be non-empty. For example, moduleId "m1" with
					// <module><id>m1</id><opresource>r</opresource><operateType>t</operateType></module>
					// gives Module("m1","r","t"). A later matching module replaces an earlier one.
					if ("module".equals (tagName) && moduleId.equals (id) 
							&& StringHelper.isUnEmpty (opresource)
							&& StringHelper.isUnEmpty (operateType)) {
						DebugLogs.d (TAG, "id = " + id
								+ "   opresource = " + opresource
								+ "   operateType = " + operateType
								);
						module = new Module (id, opresource, operateType);
					}
					// Clearing the fields after the check keeps values from one module from
					// leaking into the next. It must come after the check so the check sees the
					// current module's values.
					if ("module".equals (tagName)) {
						id = null;
						opresource = null;
						operateType = null;
					}
					break;

				default:
					break;
				}

				eventType = parser.next ();
			}

		} catch (Exception e) {
			e.printStackTrace ();
		}
		return module;
	}
}
