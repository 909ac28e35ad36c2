/*
 * Contract for the XML side of the API. Two methods build bind and unbind request strings. The
 * others turn an XML string into entity objects, with province and module lookups filtered by a
 * code or id.
 */
package com.org.wohome.library.openapi;

import com.org.wohome.library.data.entity.BindResult;
import com.org.wohome.library.data.entity.Module;
import com.org.wohome.library.data.entity.Province;
import com.org.wohome.library.data.entity.ResultInfos;

public interface OpenApiXmlParser {

	public String createXmlBindString ()
		throws Throwable;
		
	public String createXmlUnbindString ()
			throws Throwable;
	
	/**
	 * Declared to throw Throwable, so callers must catch Throwable or declare it themselves.
	 */
	public BindResult getBindResult (String xmlResultInfo)
		throws Throwable;

	public ResultInfos parseResultInfo (String resultInfoXml);

	public Province parseCityInfo (String xmlContent, String provinceCode);

	public Module parseModuleInfo (String xmlContent, String moduleId);

}
