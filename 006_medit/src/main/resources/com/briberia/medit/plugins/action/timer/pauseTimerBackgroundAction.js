document.pauseTimer(param_timerUUID);
