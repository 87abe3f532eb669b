document.loadLayout(param_layout);
