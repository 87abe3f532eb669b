/*
 * Server-side calibration proxy reached through the CalibrationProxy interface, held as one
 * instance built when the class loads. The two calibrate calls pass straight to
 * CalibrationServerAgent, and the unit and value lookups go to CalibrationManager. Stored
 * calibrations are read through the calibration bean DAO under a key built by
 * CalibrationBean.getBeanUUID from a pcode key and a card id. Checked failures from the DAO, DAQ,
 * URI and pcode layers are rethrown as RemoteException with the original as cause, except a
 * missing calibration in the current-value lookup, which is quietly skipped.
 */
package com.briberia.medit.plugins.calibration;

import com.briberia.adapters.agent.calibration.CalibrationServerAgent;
import com.briberia.adapters.generic.UriResolver;
import com.briberia.commons.util.URINode;
import com.briberia.medit.persistence.UnknownCalibrationValue;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.PCodeHelper;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.dictionary.UnknownOpcodeException;
import com.briberia.monako.command.spi.ParsingErrorException;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.daq.spi.DAQBridge;
import com.briberia.monako.daq.spi.DAQFactoryException;
import com.briberia.monako.daq.spi.DAQManager;
import com.briberia.monako.data.Control;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.calibration.CalibrationBean;
import com.briberia.monako.data.entity.CardData;
import com.briberia.monako.data.exception.DataException;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.rmi.RemoteException;

public class CalibrationProxyImpl implements CalibrationProxy {

    /**
     * Created at class load and handed out by getInstance; the private constructor keeps this the
     * only instance the class makes itself.
     */
    public static CalibrationProxy instance = new CalibrationProxyImpl();

    private CalibrationProxyImpl() {
    }

    public static CalibrationProxy getInstance() {
        return instance;
    }

    public void calibrate(String uid, double value, String unit) throws RemoteException {
        CalibrationServerAgent.getInstance().dispatchCalibration(uid, value, unit);
    }

    public void calibrate(byte[] pcode, String cardModel) throws RemoteException {
        CalibrationServerAgent.getInstance().dispatchCalibration(pcode, cardModel);
    }

    public byte[] getInitValue(String pcodeKey, String cardID) throws RemoteException {
        try {
            BeanDAO<CalibrationBean> dao =
                DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION);

            // Same key scheme as the lookup in getSetDeviceRegisterCurrentValue, so for a given
            // pcode key and card both methods read the same stored bean.
            String key = CalibrationBean.getBeanUUID(pcodeKey, cardID);
            CalibrationBean bean = (CalibrationBean)dao.retrieve(key);
            return bean.getPcode().getBinaryData();

        } catch (NotFoundException e) {
            // A missing bean is wrapped like the other DAO failures;
            // CalibrationProxyManager.fetchPCode checks the root cause to tell this case apart.
            throw new RemoteException(e.getMessage(), e);

        } catch (DAOException e) {
            throw new RemoteException(e.getMessage(), e);

        }  catch (DAOManagerException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    public String getUnit(String uid) throws RemoteException {
        try {
            return CalibrationManager.getInstance().getUnit(uid);

        } catch (UnknownCalibrationValue e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    public double getValue(String uid) throws RemoteException {
        try {
            return CalibrationManager.getInstance().getValue(uid);

        } catch (UnknownCalibrationValue e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /**
     * Returns the register value a SET_DEVICE_REGISTER control will use: the template value,
     * replaced by a stored calibration's value when one applies. Example: a template value of 10
     * and a stored type 1 bean whose first decoded pcode is a SetDeviceRegister with value 12
     * gives 12; with no stored bean it gives 10.
     */
    public double getSetDeviceRegisterCurrentValue(String uri) throws RemoteException {

        try {
            DAQBridge daq = DAQManager.getDAQFactory().getDAQBridge();

            UriResolver resolver = new UriResolver();
            URI theUri = URI.create(uri);
            // The string is parsed into a URI, then resolved to the node form the DAQ bridge uses
            // to look up controls; a malformed string makes URI.create throw
            // IllegalArgumentException, which is caught at the end.
            URINode resolvedUri = resolver.getResolvedURI(theUri);

            double value = -1;

            // Check if URI is a control

            Control control = daq.getControl(resolvedUri);
            if (control == null) {
                throw new RemoteException("Could not find control for uri " + uri);
            }

            // Get parent card for the control
            try {

                Data parent = control.getParent();
                // Walks up the data tree to the nearest CardData ancestor, because the card id is
                // part of the calibration key.
                while (parent != null && !(parent instanceof CardData)) {
                    parent = parent.getParent();
                }

                if (parent == null || !(parent instanceof CardData)) {
                    throw new RemoteException("Could not find cardID for " + uri);
                }

                String cardID = ((CardData)parent).getCardId();


                // Only controls whose template pcode is a SetDeviceRegister are accepted, since
                // only that type's value is read here.
                PCode pcode = control.getPseudoCodeTemplate();
                if (pcode == null|| !(pcode instanceof SetDeviceRegister)) {
                    throw new RemoteException("The provided uri is not a SET_DEVICE_REGISTER " + uri);
                }

                value = ((SetDeviceRegister)pcode).getValue();

                // The key comes from the template pcode and the card found above, so only a bean
                // stored for this control's pcode on this card can override the value.
                String key = CalibrationBean.getBeanUUID(pcode.getKey(), cardID);

                try {
                    BeanDAO<CalibrationBean> beanDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION);
                    CalibrationBean cal = (CalibrationBean)beanDAO.retrieve(key);
                    // A stored register calibration overrides the template value
                    if (cal.getType() == 1) {
                        // Turns the stored bytes back into pcode objects so the register value can
                        // be read from them.
                        PCode[] pcodes = PCodeHelper.reverseBinary(
                            ByteBuffer.wrap(cal.getPcode().getBinaryData())
                        );
                        // Only the first decoded pcode is used; if nothing decodes or it is
                        // another type, the template value stays.
                        if (pcodes.length > 0 && (pcodes[0] instanceof SetDeviceRegister)) {
                            value = ((SetDeviceRegister)pcodes[0]).getValue();
                        }
                    }

                } catch (DAOException e) {
                    throw new RemoteException(e.getMessage(), e);
                } catch (DAOManagerException e) {
                    throw new RemoteException(e.getMessage(), e);
                } catch (NotFoundException e) {
                    // No calibration has been made
                } catch (UnknownOpcodeException e) {
                    throw new RemoteException(e.getMessage(), e);
                } catch (ParsingErrorException e) {
                    throw new RemoteException(e.getMessage(), e);
                }

            } catch (DataException e) {
                throw new RemoteException(e.getMessage(), e);
            }

            return value;

        } catch (DAQFactoryException e) {
            // Failures getting the DAQ bridge or handling the URI are wrapped the same way as the
            // inner ones.
            throw new RemoteException(e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            throw new RemoteException(e.getMessage(), e);
        } catch (URISyntaxException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

	public String getServerIP() {
		return null;
	}

}
