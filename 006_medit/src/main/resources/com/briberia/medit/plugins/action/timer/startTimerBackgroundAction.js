document.startTimer(param_timerUUID);
