document.resetTimer(param_timerUUID);
