/*
 * Supplies one shared Javolution XMLBinding that names CalibrationBean elements "calibration" and
 * BinaryHolder elements "pcode". The pcode alias lets the unnamed element.add in
 * CALIBRATION_XML_FORMAT produce an element that its read then finds by that name.
 */
package com.briberia.monako.data.bean.calibration;

import com.briberia.monako.data.bean.BinaryHolder;
import com.briberia.monako.data.bean.DefaultJavolutionXmlConverter;

import javolution.xml.XMLBinding;

public class CalibrationBeanFastXmlConverter extends DefaultJavolutionXmlConverter {
    private static XMLBinding calibrationBinding = new XMLBinding();

    static {
        calibrationBinding.setAlias(CalibrationBean.class, "calibration");
        calibrationBinding.setAlias(BinaryHolder.class, "pcode");
    }

    public CalibrationBeanFastXmlConverter() {

    }
    protected XMLBinding getBinding() {
        return calibrationBinding;
    }


}
