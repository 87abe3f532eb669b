package com.briberia.monako.dao.parser;

import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BinaryHolder;
import com.briberia.monako.data.bean.XmlParserException;
import com.briberia.monako.data.bean.calibration.CalibrationBean;
import com.briberia.monako.data.bean.calibration.CalibrationBeanFastXmlConverter;
import com.briberia.monako.map.bundle.UriBundleUtil;

import org.apache.commons.lang.SerializationUtils;

/**
 * Adjusts the slot id carried in a calibration bean's pcode when converting between XML and beans.
 */
public class CalibrationBeanParser extends CalibrationBeanFastXmlConverter {

	// Converts the slot id in the fifth byte of the pcode from logical to hard.
	public Bean parse(String xml) throws XmlParserException {
		CalibrationBean bean = (CalibrationBean) super.parse(xml);
		BinaryHolder calData = bean.getPcode();
		// Pcodes shorter than five bytes are left untouched.
		if (calData != null  && calData.getBinaryData().length >= 5) {
			byte[] dataArr = calData.getBinaryData();
			byte dataPos5 = dataArr[4];
			// This changes the parsed bean's byte array in place.
			dataArr[4] = (byte) UriBundleUtil.getInstance().getHardSlotId(dataPos5);
		}
		return bean;
	}
	
	// Writes a clone whose pcode slot id is converted back from hard to logical.
	public String toXmlString(Bean bean) {
		CalibrationBean calBean = (CalibrationBean)bean;
		if (calBean.getPcode() != null  && calBean.getPcode().getBinaryData().length >= 5 ) {
			// Works on a deep copy so that the caller's bean keeps its hard slot id.
			CalibrationBean calBeanClone = (CalibrationBean)SerializationUtils.clone(calBean);
			byte[] dataArr = calBeanClone.getPcode().getBinaryData();
			byte dataPos5 = dataArr[4];
			dataArr[4] = (byte) UriBundleUtil.getInstance().getLogicalSlotId(dataPos5);
			return super.toXmlString(calBeanClone);
		} 
			return super.toXmlString(bean);
	}
}
