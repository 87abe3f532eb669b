document.monitorAudio(param_levelName);
