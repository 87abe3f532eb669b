document.hideFullscreen();
