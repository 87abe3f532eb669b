package com.briberia.medit.plugins.layout;
