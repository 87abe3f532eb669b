document.setGPI(param_GPI, param_GPIValue, param_Mode, param_PulseTime);
