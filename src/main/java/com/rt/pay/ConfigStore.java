/*
 * Holds pay-channel settings in one lazily created shared instance. PayConfig.initConfig fills the
 * fields by key through setValue, and the getters read them back. The unipay app id is the only
 * value not returned as stored: it passes through StringHelper.encode first.
 */
package com.rt.pay;

import com.rt.pay.util.StringHelper;

public final class ConfigStore
{
	  /**
	   * Assigned only in getInstance and never cleared, so every caller shares the values stored
	   * by setValue.
	   */
	  private static ConfigStore instance = null;
	  private String unipayAppId = null;
	  private String unipayCpCode = null;
	  private String unipayCpId = null;
	  
	  private String ctestoreApName = null;
	  private String ctestoreApPhoneNum = null;

	  private String ctestoreAppName = null;
	  
	  /**
	   * Creates the instance on the first call; every later call returns that same object.
	   */
	  public static ConfigStore getInstance()
	  {
	    if (instance == null) {
	      instance = new ConfigStore();
	    }
	    return instance;
	  }
	  
	  /**
	   * Matches attr against six fixed keys and ignores any other key. A repeated key overwrites
	   * the earlier value. attr must not be null, because equals is called on it.
	   */
	  public final void setValue(String attr, String value)
	  {
	    if (attr.equals("unipay_appid")) {
	      this.unipayAppId = value;
	    } else if (attr.equals("unipay_cpcode")) {
	      this.unipayCpCode = value;
	    } else if (attr.equals("unipay_cpid")) {
	      this.unipayCpId = value;
	    } else if (attr.equals("ctestore_apname")) {
	      this.ctestoreApName = value;
	    } else if (attr.equals("ctestore_apphonenum")) {
	      this.ctestoreApPhoneNum = value;
	    } else if (attr.equals("ctestore_appname")) {
	      this.ctestoreAppName = value;
	    }
	  }
	  
	  public final String getEncodedUnipayAppId()
	  {
	    // Concatenating "" makes the result a String even if encode returns null, in which case
	    // the text is "null".
	    return StringHelper.encode(this.unipayAppId) + "";
	  }
	  
	  public final String getCtestoreApName()
	  {
	    return this.ctestoreApName;
	  }
	  
	  public final String getCtestoreApPhoneNum()
	  {
	    return this.ctestoreApPhoneNum;
	  }
	  
	  public final String getCtestoreAppName()
	  {
	    return this.ctestoreAppName;
	  }

}
