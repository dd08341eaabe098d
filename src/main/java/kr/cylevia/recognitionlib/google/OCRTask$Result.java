package kr.cylevia.recognitionlib.google;
