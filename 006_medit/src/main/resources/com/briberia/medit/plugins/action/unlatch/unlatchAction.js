document.unlatch();
