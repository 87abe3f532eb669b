document.setVideoText(param_widgetName, param_enabled, param_mode, param_dtvccServiceNumber, param_wstPageNumber);
